/*
 * Pairs a sort type with a sort index, both kept as strings.
 */
package com.zenratro.open.data;

import java.io.Serializable;

/**
 * 说明:排序对象封装
 */
public class Sort implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 知识库排序类型
     */
    public String SortType;
    /**
     * 知识库排序赖子
     */
    public String SortIndex;
}
