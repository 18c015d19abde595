package com.zentafen.aa.dao;

/**
 * <p>Description: AA数据库的DAO工厂, 表结构与CA数据库相同</p>
 */
public class DAOFactory extends com.zentafen.ca.dao.DAOFactory {
}
