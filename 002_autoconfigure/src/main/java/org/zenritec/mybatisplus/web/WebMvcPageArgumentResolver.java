/*
 * Turns the current and size request parameters into the Page of a handler's IPage parameter (Spring MVC).
 */
package org.zenritec.mybatisplus.web;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import org.springframework.core.MethodParameter;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class WebMvcPageArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return IPage.class.isAssignableFrom(parameter.getParameterType());
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
            WebDataBinderFactory binderFactory) {
        return page(webRequest.getParameter("current"), webRequest.getParameter("size"));
    }

    // The page of the given current and size parameters, Page's defaults for those left out.
    static Page<Object> page(String current, String size) {
        Page<Object> page = new Page<>();
        if (StringUtils.hasText(current)) {
            page.setCurrent(Long.parseLong(current));
        }
        if (StringUtils.hasText(size)) {
            page.setSize(Long.parseLong(size));
        }
        return page;
    }
}
