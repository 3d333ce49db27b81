package com.zenratro.open.data;

import java.io.Serializable;

/**
 * 圈动态
 */
public class Quandongtai implements Serializable{
    private static final long serialVersionUID = 1L;

    /** 时间 */
    public String notify_time;
    /** 0为未读，1已读 */
    public String is_readed;

    /** post	array	有关联动态 */
    public String post;
}
