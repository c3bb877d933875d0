/*
 * Abstract source of update settings. Subclasses supply the build's version type, save path, apk
 * name and one check URL per type, and getUpdatePath picks among those URLs.
 */
package com.briratec.momo.utils;

public abstract class UpdateProperty {

	public static final int TYPE_ALPHA = 1;
	public static final int TYPE_BETA = 2;
	public static final int TYPE_RELEASE = 3;

	public abstract int getVersionType();

	public abstract String getSDCardSavePath();

	public abstract String getReleaseUpdatePath();
	
	public abstract String getAlphaUpdatePath();
	
	public abstract String getBateUpdatePath();

	public abstract String getApkName();
	
	public String getUpdatePath() {
		String updatePath = "";
		int versionType = getVersionType();
		switch (versionType) {
		case TYPE_ALPHA:
			updatePath = getAlphaUpdatePath();
			break;
		case TYPE_BETA:
			updatePath = getBateUpdatePath();
			break;
		case TYPE_RELEASE:
			updatePath = getReleaseUpdatePath();
			break;
		// An unrecognised version type returns an empty path.
		default:
			break;
		}
		return updatePath;
	}
}
