/*
 * Converts a bean's properties to a map by reading each one through its getter. It uses
 * BeanDescriptor objects that are built once per class and kept in the BeanDescCache singleton.
 * The beanToMap overloads all funnel into the Editor-based version: the simpler ones supply a new
 * HashMap and a key editor that can turn camelCase names into underscore form. hasSetter is a
 * separate quick check of whether a class looks like a settable bean.
 */
package com.fenrorex.hutool.bean;

import cn.hutool.core.lang.Editor;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.StrUtil;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Bean工具类
 *
 */
public class BeanUtil {

    /**
     * 是否有Get和Set方法，满足以下条件返回true：
     *
     * <pre>
     * 1. 同时有Get方法和Set方法
     * 2. 只有Set方法
     * </pre>
     *
     * @param clazz 待测试类
     * @return 是否有Get和Set方法
     */
    public static boolean hasSetter(Class<?> clazz) {
        // Only normal classes are inspected. Any public one-argument method whose name starts with
        // set, inherited ones included, is enough to return true; a getter is not required.
        if (ClassUtil.isNormalClass(clazz)) {
            for (Method method : clazz.getMethods()) {
                if (method.getParameterTypes().length == 1 &&
                        method.getName().startsWith("set")) {
                    // 检测包含standard的setXXX方法即视为标准的JavaBean
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获得 {@link BeanDescriptor}
     *
     * @param clazz Bean类
     * @return {@link BeanDescriptor}
     */
    public static BeanDescriptor getBeanDesc(Class<?> clazz) {
        // If two threads miss the cache at once, each builds a descriptor and the later put wins.
        // Both descriptors describe the class the same way.
        BeanDescriptor beanDesc = BeanDescCache.INSTANCE.getBeanDesc(clazz);
        if (null == beanDesc) {
            beanDesc = new BeanDescriptor(clazz);
            BeanDescCache.INSTANCE.putBeanDesc(clazz, beanDesc);
        }
        return beanDesc;
    }

    /**
     * Bean属性转Map
     *
     * @param bean Bean对象
     * @return Map
     */
    public static Map<String, Object> beanToMap(Object bean) {
        return beanToMap(bean, false, false);
    }

    /**
     * Bean属性转Map
     *
     * @param bean             Bean对象
     * @param isToUnderlineCase 是否转换为下划线模式
     * @param ignoreNullValue  是否忽略值为空的字段
     * @return Map
     */
    public static Map<String, Object> beanToMap(Object bean, boolean isToUnderlineCase, boolean ignoreNullValue) {
        return beanToMap(bean, new HashMap<String, Object>(), isToUnderlineCase, ignoreNullValue);
    }

    /**
     * Bean属性转Map
     *
     * @param bean             Bean对象
     * @param targetMap        目标的Map
     * @param ignoreNullValue  是否忽略值为空的字段
     * @param isToUnderlineCase 是否修改KEY为下划线风格
     * @return Map
     */
    public static Map<String, Object> beanToMap(Object bean, Map<String, Object> targetMap, final boolean isToUnderlineCase, boolean ignoreNullValue) {
        if (null == bean) {
            return null;
        }

        // The anonymous editor captures isToUnderlineCase. For a field userName, the key becomes
        // user_name when the flag is true and stays userName otherwise.
        return beanToMap(bean, targetMap, ignoreNullValue, new Editor<String>() {
            @Override
            public String edit(String t) {
                return isToUnderlineCase ? StrUtil.toUnderlineCase(t) : t;
            }
        });
    }

    /**
     * Bean属性转Map
     *
     * @param bean            Bean对象
     * @param targetMap       目标的Map
     * @param ignoreNullValue 是否忽略值为空的字段
     * @param keyEditor       属性字段（即Map的key）编辑器，用于自定义属性转换风格，例如驼峰转下划线
     * @return Map
     */
    public static Map<String, Object> beanToMap(Object bean, Map<String, Object> targetMap, boolean ignoreNullValue, Editor<String> keyEditor) {
        if (null == bean) {
            return null;
        }
        // Properties come from the descriptor of the runtime class, so the fields of a subclass
        // instance are included.
        Collection<BeanDescriptor.PropertyDescriptor> props = getBeanDesc(bean.getClass()).getProps();
        String key;
        Method getter;
        Object value;
        for (BeanDescriptor.PropertyDescriptor prop : props) {
            key = prop.getFieldName();
            getter = prop.getGetter();
            // Fields without a matching getter are skipped. A getter that throws drops only that
            // key.
            if (null != getter) {
                try {
                    value = getter.invoke(bean);
                } catch (Exception ignore) {
                    continue;
                }
                // With ignoreNullValue false, every value is kept, nulls included. With it true, a
                // value is kept only when it is non-null and not equal to the bean itself, which
                // keeps a self-reference out of the map.
                if (false == ignoreNullValue || (null != value && false == value.equals(bean))) {
                    // The edited key replaces the field name, and an editor that returns null
                    // drops that property. Existing entries in targetMap under the same key are
                    // overwritten.
                    key = keyEditor.edit(key);
                    if (null != key) {
                        targetMap.put(key, value);
                    }
                }
            }
        }
        return targetMap;
    }
}
