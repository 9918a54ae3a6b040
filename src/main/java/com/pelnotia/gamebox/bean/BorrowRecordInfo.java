package com.pelnotia.gamebox.bean;

/**
 * One borrow or redeem record of a diamond VIP loan.
 */
public class BorrowRecordInfo {
    public String title;
    public String desc;
    public String created_at;
    public String loan_amount;
    public String redeem_amount;
}
