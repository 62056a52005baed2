/*
 * Puts each argument under its discovered parameter name in a map used as the SpEL root, with
 * MapAccessor so names resolve as map keys. The template parser evaluates only the #{...} parts
 * and keeps the literal text. For example, "HC-TEST-LOCK-#{req.id}" with req.id "a" gives
 * "HC-TEST-LOCK-a".
 */
package com.valdanix.huangchuan.application.common.lock;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.expression.MapAccessor;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * Resolves the #{...} parts of a lock key against the arguments of the locked method, each
 * argument standing under its parameter name.
 */
public class LockExpParser {

    private final SpelExpressionParser parser = new SpelExpressionParser();

    private final ParameterNameDiscoverer nameDiscoverer = new DefaultParameterNameDiscoverer();

    public String parse(String key, Method method, Object[] args) {
        String[] names = nameDiscoverer.getParameterNames(method);
        Map<String, Object> root = new HashMap<>();
        // When names cannot be discovered they are null, the root stays empty, and only keys
        // without #{...} parts can be evaluated.
        for (int i = 0; names != null && i < names.length; i++) {
            root.put(names[i], args[i]);
        }
        StandardEvaluationContext context = new StandardEvaluationContext(root);
        context.addPropertyAccessor(new MapAccessor());
        return parser.parseExpression(key, new TemplateParserContext()).getValue(context, String.class);
    }
}
