package com.valdanix.huangchuan.usercenter.application.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TreeUtil {

    /**
     * Hangs every node under its parent and returns the nodes directly below rootId. A node without
     * a parent id counts as lying below 0, the top.
     */
    public static <T> List<T> build(List<T> nodes, Function<T, Long> id, Function<T, Long> parentId,
                                    BiConsumer<T, List<T>> setChildren, Long rootId) {
        Map<Long, List<T>> byParent = nodes.stream()
                .collect(Collectors.groupingBy(x -> parentId.apply(x) == null ? 0L : parentId.apply(x)));
        nodes.forEach(x -> setChildren.accept(x, byParent.getOrDefault(id.apply(x), new ArrayList<>())));
        return byParent.getOrDefault(rootId, new ArrayList<>());
    }
}
