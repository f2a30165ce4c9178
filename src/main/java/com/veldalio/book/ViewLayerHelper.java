/*
 * Puts a view on a software drawing layer through reflection, so the code still runs where
 * View.setLayerType is absent. The method is looked up once into a static field; when missing or
 * when the call throws, nothing happens.
 */
package com.veldalio.book;

import android.graphics.Paint;
import android.view.View;

import java.lang.reflect.Method;

public class ViewLayerHelper {
     private static Method findMethod(Class type, String name, Class... paramTypes) {
          Method method = null;
          try {
               method = type.getMethod(name, paramTypes);
          } catch (NoSuchMethodException ignored) {
          }
          return method;
     }

     /**
      * Looked up with the (int, Paint) signature; null when the platform has no such method.
      */
     private static Method layerTypeMethod = findMethod(View.class, "setLayerType", new Class[]{Integer.TYPE, Paint.class});

     public static void setSoftwareLayer(View view) {
          try {
               if (layerTypeMethod != null) {
                    layerTypeMethod.invoke(view, View.LAYER_TYPE_SOFTWARE, null);
               }
          } catch (Exception ignored) {
          }
     }
}
