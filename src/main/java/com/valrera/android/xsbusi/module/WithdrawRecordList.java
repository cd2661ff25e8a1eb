package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * Response wrapper holding the withdraw records.
 */
public class WithdrawRecordList extends BaseRespBean {
    /**
     * Untyped: each record stays as the JSON library parsed it.
     */
    public List<Object> data;
}
