package com.zentafen.common.form;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Holds named parameters; getMap returns the same keys and values as a Map. get, put and remove
 * take any key, while getValue and setValue take String keys.
 */
public interface Form {

    /**
     * 把另一个Form中的所有键值对添加到本Form中
     *
     * @param map 要添加的键值对所在的Form
     */
    public void putAll(Form map);

    /**
     * 根据名字获得Form中的参数值
     *
     * @param key 参数名
     * @return 参数值
     */
    public Object get(Object key);

    /**
     * 添加参数
     *
     * @param key   参数名
     * @param value 参数值
     */
    public Object put(Object key, Object value);

    /**
     * 根据名字获得Form中的字符串参数值
     *
     * @param key 参数名
     * @return 参数值
     */
    public Object getValue(String key);

    /**
     * 添加字符串参数
     *
     * @param key   参数名
     * @param value 参数值
     */
    public void setValue(String key, Object value);

    /**
     * 删去参数
     *
     * @param key 参数的名字
     */
    public Object remove(Object key);

    /**
     * 获得参数的名字集合
     *
     * @return 参数名字集合
     */
    public Set keySet();

    /**
     * 获得参数的值集合
     *
     * @return 参数的值集合
     */
    public Collection values();

    /**
     * 把本Form转化成Map
     *
     * @return 属性键值都相同的Map
     */
    public Map getMap();

    /**
     * 清空所有参数
     */
    public void clear();

}
