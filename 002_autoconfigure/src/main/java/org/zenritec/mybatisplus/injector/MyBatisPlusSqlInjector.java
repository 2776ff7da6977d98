/*
 * The platform's SQL injector: the mapper methods of MyBatis-Plus's default injector.
 */
package org.zenritec.mybatisplus.injector;

import com.baomidou.mybatisplus.core.injector.DefaultSqlInjector;

public class MyBatisPlusSqlInjector extends DefaultSqlInjector {
}
