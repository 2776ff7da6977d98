/*
 * The pagination inner interceptor that first hands each select to the application's query interceptors,
 * so that the count and the page both run on the rewritten statement.
 */
package org.zenritec.mybatisplus.plugin;

import java.sql.SQLException;

import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.zenritec.mybatisplus.interceptor.QueryInterceptor;

public class MyBatisPlusPaginationInterceptor extends PaginationInnerInterceptor {

    private QueryInterceptor[] queryInterceptors = new QueryInterceptor[0];

    public void setQueryInterceptors(QueryInterceptor[] queryInterceptors) {
        this.queryInterceptors = queryInterceptors;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public boolean willDoQuery(Executor executor, MappedStatement ms, Object parameter, RowBounds rowBounds, ResultHandler resultHandler,
            BoundSql boundSql) throws SQLException {
        for (QueryInterceptor queryInterceptor : queryInterceptors) {
            queryInterceptor.intercept(executor, ms, parameter, rowBounds, resultHandler, boundSql);
        }
        return super.willDoQuery(executor, ms, parameter, rowBounds, resultHandler, boundSql);
    }
}
