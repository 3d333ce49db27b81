package com.zenratro.open.data;

import java.io.Serializable;

/**
 * 圈动态
 */
public class Quandongtai implements Serializable{
    /**
     * Per its comment, is_readed is "1" when unread and "0" when read, so test the value rather
     * than trusting the name.
     */
    private static final long serialVersionUID = 1L;

    /** 时间 */
    public String notify_time;
    /** 1为未读，0已读 */
    public String is_readed;

    /** post	array	有关联动态 */
    public String post;
}
