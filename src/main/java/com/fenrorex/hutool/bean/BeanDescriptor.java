/*
 * Builds, by reflection, a per-class description of a bean: one PropertyDescriptor for each
 * non-static field, pairing the field with a getter and a setter found among the class's methods.
 * Matching ignores case and follows JavaBean naming, with extra forms for boolean fields. The
 * constructor does all the scanning once, so callers such as BeanUtil cache instances and read
 * them through getPropMap or getProps.
 */
package com.fenrorex.hutool.bean;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.map.CaseInsensitiveMap;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.ModifierUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.TypeUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Bean描述
 */
public class BeanDescriptor {
    /**
     * Keyed by the exact field name. A repeated field name keeps only the last field seen.
     */
    private Map<String, PropertyDescriptor> propMap = new HashMap<String, PropertyDescriptor>();
    private Class<?> beanClass;

    /**
     * 构造
     *
     * @param beanClass Bean类
     */
    public BeanDescriptor(Class<?> beanClass) {
        Assert.notNull(beanClass);
        this.beanClass = beanClass;
        init();
    }

    /**
     * 获得字段名和{@link PropertyDescriptor}Map, 每一个field有唯一的对应的FieldDesc
     *
     * @param ignoreCase 是否忽略大小写, true返回CaseInsensitiveMap, false返回HashMap
     * @return 字段名和{@link PropertyDescriptor}Map
     */
    public Map<String, PropertyDescriptor> getPropMap(boolean ignoreCase) {
        // The case-insensitive view is a new CaseInsensitiveMap built from propMap on each call,
        // with load factor 1.0. The plain view is the live internal map.
        return ignoreCase ? new CaseInsensitiveMap<String, PropertyDescriptor>(1.0F, propMap) : propMap;
    }

    /**
     * 获得所有的PropertyDescriptor
     *
     * @return {@link PropertyDescriptor} 集合
     */
    public Collection<PropertyDescriptor> getProps() {
        return propMap.values();
    }

    /**
     * 初始化Bean的字段数组
     */
    private BeanDescriptor init() {
        for ( Field field : ReflectUtil.getFields(beanClass) ) {
            // Static fields are left out, so only instance fields become properties.
            if ( ModifierUtil.isStatic(field) ) continue;
            propMap.put(field.getName(), createProperty(field));
        }
        return this;
    }

    private PropertyDescriptor createProperty(Field field) {
        final String fieldName = field.getName();
        final Class<?> fieldType = field.getType();
        final boolean isBooeanField = (fieldType == Boolean.class || fieldType == boolean.class);

        Method getter = null;
        Method setter = null;
        // Every field rescans all methods, so the cost grows with fields times methods. The loop
        // stops early once both accessors are found.
        final Method[] methods = ReflectUtil.getMethods(beanClass);
        for ( Method method : methods ) {
            Class<?>[] parameterTypes = method.getParameterTypes();
            // A method with more than one parameter can be neither a getter nor a setter.
            if ( parameterTypes.length > 1 ) {
                continue;
            }
            String methodName = method.getName();
            // Zero-parameter methods are tested as getters and one-parameter methods as setters.
            // If several methods match, the last one seen wins, unless both accessors were already
            // found.
            if ( parameterTypes.length == 0 ) {
                if ( isGetter(methodName, fieldName, isBooeanField) ) {
                    getter = method;
                }
            } else if ( isSetter(methodName, fieldName, isBooeanField) ) {
                setter = method;
            }

            if ( getter != null && setter != null ) {
                break;
            }
        }

        return new PropertyDescriptor(field, getter, setter);
    }

    private boolean isGetter(String methodName, String fieldName, boolean isBooeanField) {
        // Both names are lowercased, so getUserName matches a field named username as well as one
        // named userName.
        methodName = methodName.toLowerCase();
        fieldName = fieldName.toLowerCase();

        if ( !methodName.startsWith("get") && !methodName.startsWith("is") ) {
            return false;
        }

        // getClass, which every class inherits, would otherwise match a field named class.
        if ( "getclass".equals(methodName) ) {
            return false;
        }

        boolean isMatch = false;
        // For a boolean field isActive, the getters isActive, getIsActive and isIsActive match.
        // For a boolean field active, isActive matches. For any field type, get plus the field
        // name matches.
        if ( isBooeanField ) {
            if ( fieldName.startsWith("is") ) {
                if ( methodName.equals(fieldName) || methodName.equals("get" + fieldName) || methodName.equals("is" + fieldName) ) {
                    isMatch = true;
                }
            } else if ( methodName.equals("is" + fieldName) ) {
                isMatch = true;
            }
        }
        if ( methodName.equals("get" + fieldName) ) {
            isMatch = true;
        }
        return isMatch;
    }

    private boolean isSetter(String methodName, String fieldName, boolean isBooeanField) {
        methodName = methodName.toLowerCase();
        fieldName = fieldName.toLowerCase();

        if ( !methodName.startsWith("set") ) {
            return false;
        }

        // For a boolean field isActive, both setActive and setIsActive match. Other fields need
        // set plus the full field name.
        if ( isBooeanField && fieldName.startsWith("is") ) {
            if ( methodName.equals("set" + StrUtil.removePrefix(fieldName, "is")) || methodName.equals("set" + fieldName) ) {
                return true;
            }
        }
        if ( methodName.equals("set" + fieldName) ) {
            return true;
        }
        return false;
    }

    public static class PropertyDescriptor {
        private Field field;
        private Method getter;
        private Method setter;

        public PropertyDescriptor(Field field, Method getter, Method setter) {
            this.field = field;
            // Both accessors are made accessible up front, so later reflective invoke calls on
            // them are not stopped by access checks.
            ClassUtil.setAccessible(getter);
            this.getter = getter;
            ClassUtil.setAccessible(setter);
            this.setter = setter;
        }

        public String getFieldName() {
            return field == null ? null : field.getName();
        }

        public Class<?> getFieldType() {
            // When a field is present, the type comes from the field. resolveType is used only
            // when field is null.
            if ( field != null ) return TypeUtil.getClass(field);
            return resolveType(getter, setter);
        }

        public Method getGetter() {
            return getter;
        }

        public Method getSetter() {
            return setter;
        }

        private Class<?> resolveType(Method getter, Method setter) {
            Class<?> fieldType = null;

            // The getter's return type is preferred. The setter's first parameter type is used
            // only when there is no getter or it yields no type.
            if ( getter != null ) fieldType = TypeUtil.getReturnClass(getter);

            if ( fieldType == null && setter != null ) {
                fieldType = TypeUtil.getFirstParamClass(setter);
            }

            return fieldType;
        }
    }

}
