/*
 * Base for the DAOs; findAll returns null unless a subclass overrides it.
 */
package com.pelnemex.company.db.base;

import java.util.List;

/**
 * db 操作基础类
 */
public abstract class BaseDao<T> {
    public List<T> findAll() {
        return null;
    }
}
