/*
 * Empty model class with no fields or methods.
 */
package com.briratec.momo.model;

public class CategiruesModel {
}
