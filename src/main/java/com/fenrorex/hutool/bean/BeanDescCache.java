package com.fenrorex.hutool.bean;

import cn.hutool.core.lang.SimpleCache;

/**
 * {@link BeanDescriptor}缓存，全局单例
 *
 */
public enum BeanDescCache {
    /**
     * Enum singleton: one cache shared by the whole process.
     */
    INSTANCE;

    private SimpleCache<Class<?>, BeanDescriptor> bdCache;

    private BeanDescCache(){
        bdCache = new SimpleCache<Class<?>, BeanDescriptor>();
    }

    /**
     * 获得缓存中指定类对应的BeanDesc对象
     *
     * @param beanClass 类
     * @return {@link BeanDescriptor}
     */
    public BeanDescriptor getBeanDesc(Class<?> beanClass){
        // Returns null when the class has no entry yet. BeanUtil.getBeanDesc then builds one and
        // stores it.
        return bdCache.get(beanClass);
    }

    /**
     * 设置缓存类对应的BeanDesc对象
     *
     * @param beanClass 类
     * @param BeanDesc {@link BeanDescriptor}
     */
    public void putBeanDesc(Class<?> beanClass, BeanDescriptor BeanDesc){
        bdCache.put(beanClass, BeanDesc);
    }
}
