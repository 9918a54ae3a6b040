/*
 * Public-field data holder for loan and redeem totals, quota and redeem records.
 */
package com.pelnotia.gamebox.bean;

import java.util.List;

public class MyPledgeInfo {

    public int loan_sum;
    public int redeem_sum;
    public int redeem_quota;
    public List<BorrowRecordInfo> redeem_record;
}
