/*
 * Maps classes to their FieldsData in one process-wide concurrent map. register adds or replaces
 * an entry. Both lookup methods throw IllegalArgumentException for a class that has not been
 * registered.
 */
package com.garvitor.apps;

import com.garvitor.common.jutils.FieldsData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClassRegistry {

   private static final Map<Class<?>, FieldsData> registry = new ConcurrentHashMap<>();

   public static void register(Class<?> clazz, FieldsData fieldsData) {
      registry.put(clazz, fieldsData);
   }

   public static FieldsData getFieldsData(Class<?> clazz) {
      if (!registry.containsKey(clazz)) {
         throw new IllegalArgumentException("No FieldsData registered for " + clazz.getName());
      }
      return registry.get(clazz);
   }

   public static <T> FieldsData getFields(Class<T> clazz) {
      return getFieldsData(clazz);
   }
}
