package com.valrera.android.xsbusi.module;

/**
 * Payload of CbRewardResult; no member is read.
 */
public class CbRewardResultBean {
}
