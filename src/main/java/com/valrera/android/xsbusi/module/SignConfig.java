/*
 * Response wrapper extending BaseRespBean, with a SignBean payload in data.
 */
package com.valrera.android.xsbusi.module;

public class SignConfig extends BaseRespBean {
    public SignBean data;
}
