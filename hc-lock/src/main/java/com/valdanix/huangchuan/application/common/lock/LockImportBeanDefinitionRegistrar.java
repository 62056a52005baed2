/*
 * Registers two beans for the class that imports this registrar with EnableDistributedLock: a
 * LockHolder named lockHolder and a LockAspect named lockAspect. The aspect takes its order from
 * the annotation and gets a new LockExpParser.
 */
package com.valdanix.huangchuan.application.common.lock;

import java.util.Map;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;

public class LockImportBeanDefinitionRegistrar implements ImportBeanDefinitionRegistrar {
    @Override
    public void registerBeanDefinitions(final AnnotationMetadata annotationMetadata,
                                        final BeanDefinitionRegistry beanDefinitionRegistry) {
        // The attributes are read from the EnableDistributedLock annotation on the importing
        // configuration class.
        final Map<String, Object> attributes = annotationMetadata.getAnnotationAttributes(EnableDistributedLock.class.getName());

        Integer order = (Integer) attributes.get("order");

        final GenericBeanDefinition lockHolderBeanDefinition = new GenericBeanDefinition();
        lockHolderBeanDefinition.setBeanClass(LockHolder.class);

        beanDefinitionRegistry.registerBeanDefinition("lockHolder", lockHolderBeanDefinition);

        final GenericBeanDefinition lockAspectBeanDefinition = new GenericBeanDefinition();
        lockAspectBeanDefinition.setBeanClass(LockAspect.class);
        // Spring applies these values through bean property setters, so LockAspect must expose
        // writable order and expParser properties.
        lockAspectBeanDefinition.setPropertyValues(
                new MutablePropertyValues()
                        .add("order", order)
                        .add("expParser", new LockExpParser()));

        beanDefinitionRegistry.registerBeanDefinition("lockAspect", lockAspectBeanDefinition);
    }
}
