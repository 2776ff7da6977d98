/*
 * A Feign contract that reads the Spring MVC annotations of a consumer interface: the request
 * mapping of the type and of each method (@RequestMapping, @GetMapping and the like), and the
 * @PathVariable, @RequestParam and @RequestHeader parameters, whose values the conversion service
 * turns into text; a parameter with none of these is the body.
 */
package org.zenritec.feign.core.annotation.mvc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;

import feign.Contract;
import feign.MethodMetadata;
import feign.Request;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.convert.ConversionService;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

public class SpringMvcContract extends Contract.BaseContract {

    private final ConversionService conversionService;

    public SpringMvcContract(ConversionService conversionService) {
        this.conversionService = conversionService;
    }

    @Override
    protected void processAnnotationOnClass(MethodMetadata data, Class<?> clz) {
        // The merged lookup also finds mapping annotations carried as meta-annotations and
        // resolves the path/value alias. Only the first path is used.
        RequestMapping mapping = AnnotatedElementUtils.findMergedAnnotation(clz, RequestMapping.class);
        if (mapping != null && mapping.path().length > 0) {
            // Sets the base URI without appending; each method's path is appended to it later.
            data.template().uri(mapping.path()[0]);
        }
    }

    @Override
    protected void processAnnotationOnMethod(MethodMetadata data, Annotation annotation, Method method) {
        // Skips every method annotation that neither is @RequestMapping nor is meta-annotated with
        // it, so @GetMapping and the like get through.
        if (!(annotation instanceof RequestMapping) && !annotation.annotationType().isAnnotationPresent(RequestMapping.class)) {
            return;
        }
        // The merged view gives composed annotations their implied values, e.g. @PostMapping
        // yields method POST and its path.
        RequestMapping mapping = AnnotatedElementUtils.findMergedAnnotation(method, RequestMapping.class);
        // Takes the first declared HTTP method, or GET when none is declared; @PostMapping gives
        // POST.
        data.template().method(Request.HttpMethod.valueOf(mapping.method().length > 0 ? mapping.method()[0].name() : "GET"));
        if (mapping.path().length > 0) {
            // Appends to the type's path: "/orders" plus "/{id}" gives "/orders/{id}".
            data.template().uri(mapping.path()[0], true);
        }
    }

    @Override
    protected boolean processAnnotationsOnParameter(MethodMetadata data, Annotation[] annotations, int paramIndex) {
        // Returning true tells BaseContract the parameter is bound to the request, so it is not
        // taken as the body.
        boolean http = false;
        for (Annotation annotation : annotations) {
            String name;
            if (annotation instanceof PathVariable) {
                // A path variable adds no template entry, because the URI already holds "{name}".
                name = name(((PathVariable) annotation).value(), data, paramIndex);
            } else if (annotation instanceof RequestParam) {
                name = name(((RequestParam) annotation).value(), data, paramIndex);
                // Adds "name={name}" to the query; the placeholder is filled from the argument at
                // call time.
                data.template().query(name, "{" + name + "}");
            } else if (annotation instanceof RequestHeader) {
                name = name(((RequestHeader) annotation).value(), data, paramIndex);
                // Adds a header whose value is the placeholder "{name}".
                data.template().header(name, "{" + name + "}");
            } else {
                continue;
            }
            // Links the parameter index to the name, so Feign fills "{name}" with this argument.
            nameParam(data, name, paramIndex);
            // The expander map may start out null, so it is created on the first annotated
            // parameter.
            if (data.indexToExpander() == null) {
                data.indexToExpander(new HashMap<>());
            }
            // Turns the argument into text through the conversion service, e.g. Long 42 becomes
            // "42".
            data.indexToExpander().put(paramIndex, value -> conversionService.convert(value, String.class));
            http = true;
        }
        return http;
    }

    private static String name(String value, MethodMetadata data, int paramIndex) {
        // An empty annotation value falls back to the parameter's reflected name, which is only
        // the source name (not "arg0") when the class is compiled with -parameters.
        return value.isEmpty() ? data.method().getParameters()[paramIndex].getName() : value;
    }
}
