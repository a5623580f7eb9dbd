/*
 * Describes one menu entry. isApplication holds only for a non-empty menu path, a menu title other
 * than "-" and a non-zero id.
 */
package com.garvitor.apps;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public record SystemApplication(int id, String applicationName, String menuTitle, String shortDescripion,
                                String version, String menuPath) {

   // společné pro všechny záznamy; index v getCheckProperty začíná od 1
   private static final BooleanProperty[] checkProperties = new BooleanProperty[6];

   static {
      for (int i = 0; i < checkProperties.length; i++) {
         checkProperties[i] = new SimpleBooleanProperty();
      }
   }

   public boolean isApplication() {
      return !menuPath.isEmpty() && !menuTitle.equals("-") && id != 0;
   }

   public BooleanProperty getCheckProperty(int index) {
      // Valid indexes are 1 to 6; 0 or 7 throws ArrayIndexOutOfBoundsException.
      return checkProperties[index - 1];
   }
}
