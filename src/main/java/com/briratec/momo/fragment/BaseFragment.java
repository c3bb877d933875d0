package com.briratec.momo.fragment;

import com.briratec.momo.ITMOBaseFragment;

/**
 * The older name of ITMOBaseFragment: the same contract.
 */
public class BaseFragment extends ITMOBaseFragment {
}
