/*
 * Generic base that forwards insert, delete, update, delete-all and load-all calls for one entity
 * type to a greenDAO DAO with Long keys, which each subclass supplies through dao.
 */
package com.fenrorex.ai.local.db

import org.greenrobot.greendao.AbstractDao

abstract class BaseDatabase<T, D : AbstractDao<T, Long>> {

    abstract val dao: D

    fun insert(data: T): Long {
        return dao.insert(data)
    }

    open fun delete(data: T) {
        dao.delete(data)
    }

    fun deleteAll() {
        dao.deleteAll()
    }

    open fun update(data: T) {
        dao.update(data)
    }

    fun query(): List<T> {
        return dao.loadAll()
    }
}
