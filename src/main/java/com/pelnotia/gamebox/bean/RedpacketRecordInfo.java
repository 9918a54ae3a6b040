/*
 * Summarizes red packets with a count and a total-amount string, and lists each packet as an Item
 * holding sender, recipient, amount and time fields.
 */
package com.pelnotia.gamebox.bean;

import java.util.List;

public class RedpacketRecordInfo {

    public int red_pkt_num;
    public String red_pkt_total_amount;
    /**
     * This list is not initialized, so it stays null until it is assigned.
     */
    public List<Item> data;

    public static class Item {
        public int id;
        public String sender_user_id;
        public String recipient_user_id;
        public String amount;
        public String remark;
        public String red_packet_no;
        public String head_img;
        public int packet_type;
        public String create_time_str;
        public String create_time;
        public String desc;
    }
}
