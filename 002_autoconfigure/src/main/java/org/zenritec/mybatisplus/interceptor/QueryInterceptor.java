/*
 * A hook of the application that sees, and may rewrite, each select before it is counted and paged.
 */
package org.zenritec.mybatisplus.interceptor;

import java.sql.SQLException;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

public interface QueryInterceptor {

    void intercept(Executor executor, MappedStatement ms, Object parameter, RowBounds rowBounds, ResultHandler<?> resultHandler,
            BoundSql boundSql) throws SQLException;
}
