/*
 * Stand-in for xUtils 2's DbUtils: stores the app's objects in the SQLite database "xUtils.db"
 * (see standin.EntityStore for tables, ids and column types). Failures throw DbException.
 */
package com.lidroid.xutils;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.concurrent.Callable;

import standin.EntityStore;

public class DbUtils {
    private final EntityStore store;

    private DbUtils(EntityStore store) {
        this.store = store;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(EntityStore.get(context, "xUtils.db"));
    }

    public void save(Object entity) throws DbException {
        run(() -> {
            store.save(entity);
            return null;
        });
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        return run(() -> store.findById(entityType, idValue));
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return run(() -> store.find(entityType, null));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return run(() -> store.find((Class<T>) selector.getEntityType(), selector.toString()));
    }

    public void delete(Object entity) throws DbException {
        run(() -> {
            store.delete(entity);
            return null;
        });
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        run(() -> {
            store.delete(entityType, whereBuilder.toString());
            return null;
        });
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        run(() -> {
            store.delete(entityType, null);
            return null;
        });
    }

    public void dropDb() throws DbException {
        run(() -> {
            store.drop();
            return null;
        });
    }

    public void close() {
        store.close();
    }

    private static <R> R run(Callable<R> work) throws DbException {
        try {
            return work.call();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }
}
