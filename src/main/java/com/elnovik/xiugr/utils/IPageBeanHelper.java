package com.elnovik.xiugr.utils;

import java.util.List;

/**
 * PageBean 用来查找一条数据在列表中的位置
 */
public interface IPageBeanHelper<T> {
    /**
     * @return item 在 list 中的下标，不存在时返回 -1
     */
    int getPosition(List<T> list, T item);
}
