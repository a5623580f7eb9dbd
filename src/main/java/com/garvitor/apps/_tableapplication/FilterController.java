/*
 * Builds a row filter for table items and supplies the filter options each field type offers in a
 * combo box. createFilterPredicate returns a lambda that, for each item, walks every filter row.
 * For each row it reads the field's FieldType from a static FIELDS_DATA on the item's class and
 * fetches the cell text through getFieldValue. It then normalizes both the cell text and the
 * filter text for that type and tests them with the selected FilterOption; the item passes only if
 * no row rejects it. configureFilterOptions and createFilterTypeComboBox fill the combo box from
 * which each row's option is picked, with a fixed option set per type. No state is kept here; the
 * rows, controls and item are read each time the predicate runs.
 */
package com.garvitor.apps._tableapplication;

import com.garvitor.common.jutils.ControlCreator;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FilterForField;
import com.garvitor.common.jutils.FilterOption;
import com.garvitor.common.jutils.FiltersList;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.start.Settings;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.function.Predicate;

import javafx.beans.property.Property;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;

/*
 * Implements the predicates for the different filters for each field type
 */
public class FilterController {

  /**
   * The returned lambda keeps a reference to filterResult and reads its rows, selected options and
   * input controls each time it is tested, so changes made to those controls after creation affect
   * later evaluations.
   */
  public static <T extends TableClass> Predicate<T> createFilterPredicate(
      FiltersList filterResult) {
    return item -> {
      // Rows are combined with AND: the first row that rejects the item returns false, and an
      // empty row list lets every item through.
      for (FilterForField filterRow : filterResult.getFilterRows()) {

        // First part of the filter row holds the column name
        String field = filterRow.getField();

        // Second part of the filter row holds the filter option
        FilterOption filterOption = filterRow.getFilterType().getValue();

        // Third part of the filter row holds the filter value in a control
        Control valueInput = filterRow.getInputControl();

        // The filter value will be compared as a String
        String filterValue = ControlCreator.getStringValue(valueInput);

        // Get the data type from the field name using reflection
        Class<?> clazz = item.getClass();
        // FIELDS_DATA must be a static field declared directly on the item's runtime class,
        // because getDeclaredField does not search superclasses and get(null) reads it without an
        // instance; it is looked up again for every row of every item.
        FieldType type = null;
        try {
          Field fieldsDataField = clazz.getDeclaredField("FIELDS_DATA");
          FieldsData fieldsData = (FieldsData) fieldsDataField.get(null);
          type = fieldsData.getType(field);
        } catch (NoSuchFieldException | IllegalAccessException e) {
          // The RuntimeException escapes the predicate, so the whole filtering call fails rather
          // than skipping the item.
          throw new RuntimeException("FIELDS_DATA not found in class: " + item.getClass(), e);
        }

        // Get the value of the named field as a string
        String cellValue = getFieldValue(item, field);

        // A null cell skips this row's test, so the row counts as passed; getFieldValue returns
        // empty strings rather than null for missing fields, null values and access errors, so
        // those cells still reach the tests below, such as IS_EMPTY.
        if (cellValue != null) {
          // Normalize the cell and filter text according to the field type
          String cellText = "";
          // cellText starts empty, so a type that reaches the default branch is logged and then
          // tested as an empty cell; text-like types lowercase both sides, which makes EQUAL,
          // NOT_EQUAL, STARTS_WITH and MULTI_VALUE case-insensitive for them.
          switch (type) {
            case BOOLEAN:
            case INTEGER:
            case DOUBLE:
            case DATE:
              cellText = cellValue;
              break;
            case DATETIME:
              // For a text like yyyy-MM-ddTHH:mm:ss, swapping the T for a space and keeping the
              // first 16 characters gives yyyy-MM-dd HH:mm, dropping the seconds; an empty text is
              // left alone because substring(0, 16) needs at least 16 characters.
              cellText =
                  !cellValue.isEmpty() ? cellValue.replace("T", " ").substring(0, 16) : cellValue;
              break;
            case STRING:
            case TEXT:
              cellText = cellValue.toLowerCase();
              filterValue = filterValue.toLowerCase(); // Case insensitive filtering
              break;
            case VALUE_KEY:
              cellText = cellValue.toLowerCase();
              filterValue = filterValue.toLowerCase(); // Case insensitive filtering
              break;
            case MULTIVALUE:
            case MULTIVALUE_VALUE_KEY:
              cellText = cellValue.toLowerCase();
              filterValue = filterValue.toLowerCase(); // Case insensitive filtering
              break;
            default:
              Logger.logErrorCritical("Error in Type not implemented yet", 0);
              break;
          }

          // Apply the filter based on the selected option.
          switch (filterOption) {
            // Each case only returns false to reject; a case that does not return leaves the
            // switch and the loop moves to the next row. With an empty filter value CONTAINS keeps
            // every row and DOES_NOT_CONTAIN rejects every row, since any string contains the
            // empty string.
            case CONTAINS -> {
              if (!cellText.contains(filterValue)) {
                return false;
              }
            }
            case DOES_NOT_CONTAIN -> {
              if (cellText.contains(filterValue)) {
                return false;
              }
            }
            // For BOOLEAN, INTEGER and DOUBLE an empty filter value accepts the row, and a
            // non-empty one needs an equal, non-empty cell: filter 5 keeps cell 5, while an empty
            // cell gives c null and f.equals(null) is false, so it is rejected.
            case EQUAL -> {
              switch (type) {
                case BOOLEAN -> {
                  if (!filterValue.isEmpty() && !cellText.equals(filterValue)) {
                    return false;
                  }
                }
                case INTEGER -> {
                  // A cell or filter text that is not a valid integer makes Integer.valueOf throw
                  // NumberFormatException, which propagates out of the predicate.
                  Integer c = !cellText.isEmpty() ? Integer.valueOf(cellText) : null;
                  Integer f = !filterValue.isEmpty() ? Integer.valueOf(filterValue) : null;
                  if (f != null && !f.equals(c)) {
                    return false;
                  }
                }
                case DOUBLE -> {
                  // Double.equals compares bit patterns, so here 0.0 and -0.0 are unequal while
                  // NaN equals NaN.
                  Double c = !cellText.isEmpty() ? Double.valueOf(cellText) : null;
                  Double f = !filterValue.isEmpty() ? Double.valueOf(filterValue) : null;
                  if (f != null && !f.equals(c)) {
                    return false;
                  }
                }
                // Unlike the numeric branches, an empty cell is always rejected and an empty
                // filter value rejects every row, because c.equals(null) is false; a text the
                // formatter cannot parse makes LocalDateTime.parse throw.
                case DATETIME -> {
                  LocalDateTime c =
                      !cellText.isEmpty()
                          ? LocalDateTime.parse(cellText, Settings.DATE_TIME_FORMATTER)
                          : null;
                  LocalDateTime f =
                      !filterValue.isEmpty()
                          ? LocalDateTime.parse(filterValue, Settings.DATE_TIME_FORMATTER)
                          : null;
                  if (c == null || !c.equals(f)) {
                    return false;
                  }
                }
                // Both sides were lowercased above, so a cell Apple and a filter apple count as
                // equal.
                case STRING, TEXT, VALUE_KEY, MULTIVALUE, MULTIVALUE_VALUE_KEY -> {
                  if (!cellText.equals(filterValue)) {
                    return false;
                  }
                }
                // The default only logs, so for any other type the row passes this filter.
                default ->
                    Logger.logErrorCritical("Unexpected EQUAL Type not implemented yet: " + type, 0);
              }
            }
            // NOT_EQUAL rejects only on a match. In the numeric branches an empty filter or empty
            // cell never matches, so those rows pass; BOOLEAN and text compare raw strings, so an
            // empty filter rejects rows whose cell is also empty.
            case NOT_EQUAL -> {
              switch (type) {
                case BOOLEAN -> {
                  if (cellText.equals(filterValue)) {
                    return false;
                  }
                }
                case INTEGER -> {
                  Integer c = !cellText.isEmpty() ? Integer.valueOf(cellText) : null;
                  Integer f = !filterValue.isEmpty() ? Integer.valueOf(filterValue) : null;
                  // Filter 3 rejects cell 3 and keeps cell 4 or an empty cell.
                  if (f != null && f.equals(c) && c != null) {
                    return false;
                  }
                }
                case DOUBLE -> {
                  Double c = !cellText.isEmpty() ? Double.valueOf(cellText) : null;
                  Double f = !filterValue.isEmpty() ? Double.valueOf(filterValue) : null;
                  if (f != null && f.equals(c) && c != null) {
                    return false;
                  }
                }
                case DATETIME -> {
                  LocalDateTime c =
                      !cellText.isEmpty()
                          ? LocalDateTime.parse(cellText, Settings.DATE_TIME_FORMATTER)
                          : null;
                  LocalDateTime f =
                      !filterValue.isEmpty()
                          ? LocalDateTime.parse(filterValue, Settings.DATE_TIME_FORMATTER)
                          : null;
                  // An empty cell passes because c is null, and an empty filter leaves f null, so
                  // c.equals(f) is false and every row passes.
                  if (c != null && c.equals(f)) {
                    return false;
                  }
                }
                case STRING, TEXT, VALUE_KEY, MULTIVALUE, MULTIVALUE_VALUE_KEY -> {
                  if (cellText.equals(filterValue)) {
                    return false;
                  }
                }
                default ->
                    Logger.logErrorCritical(
                        "Unexpected NOT_EQUAL Type not implemented yet: " + type, 0);
              }
            }
            // The four prefix and suffix tests work on the normalized text; an empty filter value
            // keeps every row for STARTS_WITH and ENDS_WITH and rejects every row for the two
            // negated forms.
            case STARTS_WITH -> {
              if (!cellText.startsWith(filterValue)) {
                return false;
              }
            }
            case DOES_NOT_START_WITH -> {
              if (cellText.startsWith(filterValue)) {
                return false;
              }
            }
            case ENDS_WITH -> {
              if (!cellText.endsWith(filterValue)) {
                return false;
              }
            }
            case DOES_NOT_END_WITH -> {
              if (cellText.endsWith(filterValue)) {
                return false;
              }
            }
            // The condition groups as (f != null && c != null && c >= f) || c == null, since &&
            // binds tighter than ||; an empty cell is always rejected, an empty filter keeps every
            // non-empty cell, and otherwise filter 10 keeps cell 7 and rejects cell 10.
            case LESS_THAN -> {
              switch (type) {
                case INTEGER -> {
                  Integer c = !cellText.isEmpty() ? Integer.valueOf(cellText) : null;
                  Integer f = !filterValue.isEmpty() ? Integer.valueOf(filterValue) : null;
                  if (f != null && c != null && c >= f || c == null) {
                    return false;
                  }
                }
                case DOUBLE -> {
                  Double c = !cellText.isEmpty() ? Double.valueOf(cellText) : null;
                  Double f = !filterValue.isEmpty() ? Double.valueOf(filterValue) : null;
                  // Written as !(c < f), the test also rejects a NaN cell or filter, since every
                  // comparison with NaN is false.
                  if (f != null && c != null && !(c < f) || c == null) {
                    return false;
                  }
                }
                default ->
                    Logger.logErrorCritical("Unexpected NUMBER Type not implemented yet: " + type, 0);
              }
            }
            // An empty cell is always rejected and an empty filter keeps every non-empty cell;
            // otherwise the cell must be strictly earlier, so a cell on the filter date itself is
            // rejected.
            case DATE_BEFORE -> {
              switch (type) {
                case DATE -> {
                  LocalDate c =
                      !cellText.isEmpty() ? LocalDate.parse(cellText, Settings.DATE_FORMATTER) : null;
                  LocalDate f =
                      !filterValue.isEmpty()
                          ? LocalDate.parse(filterValue, Settings.DATE_FORMATTER)
                          : null;
                  if (c == null || f != null && !c.isBefore(f)) {
                    return false;
                  }
                }
                // Same rule as the DATE branch on parsed date-times, so a cell equal to the filter
                // timestamp is rejected.
                case DATETIME -> {
                  LocalDateTime c =
                      !cellText.isEmpty()
                          ? LocalDateTime.parse(cellText, Settings.DATE_TIME_FORMATTER)
                          : null;
                  LocalDateTime f =
                      !filterValue.isEmpty()
                          ? LocalDateTime.parse(filterValue, Settings.DATE_TIME_FORMATTER)
                          : null;
                  if (c == null || f != null && !c.isBefore(f)) {
                    return false;
                  }
                }
                default ->
                    Logger.logErrorCritical(
                        "Unexpected DATE Type not implemented yet: " + type, 0);
              }
            }
            // Same grouping as LESS_THAN with > in place of >=, so filter 10 now keeps cell 10 and
            // rejects cell 11.
            case LESS_THAN_OR_EQUAL -> {
              switch (type) {
                case INTEGER -> {
                  Integer c = !cellText.isEmpty() ? Integer.valueOf(cellText) : null;
                  Integer f = !filterValue.isEmpty() ? Integer.valueOf(filterValue) : null;
                  if (f != null && c != null && c > f || c == null) {
                    return false;
                  }
                }
                case DOUBLE -> {
                  Double c = !cellText.isEmpty() ? Double.valueOf(cellText) : null;
                  Double f = !filterValue.isEmpty() ? Double.valueOf(filterValue) : null;
                  if (f != null && c != null && !(c <= f) || c == null) {
                    return false;
                  }
                }
                default ->
                    Logger.logErrorCritical("Unexpected NUMBER Type not implemented yet: " + type, 0);
              }
            }
            case ON_DAY -> {
              switch (type) {
                case DATETIME -> {
                  LocalDateTime c =
                      !cellText.isEmpty()
                          ? LocalDateTime.parse(cellText, Settings.DATE_TIME_FORMATTER)
                          : null;
                  // A filter value without a time gets midnight appended so it can be parsed
                  if (!filterValue.isEmpty() && filterValue.length() < 15) {
                    // filterValue is a local recomputed for every row of every item, so the append
                    // never accumulates; a text of 15 or more characters is taken to already hold
                    // a time.
                    filterValue += " 00:00";
                  }
                  // f1 becomes 23:59 on the day before the filter day and f2, built from f1,
                  // becomes 00:00 on the day after; a cell strictly between them, from 00:00 to
                  // 23:59 on the filter day, is kept. An empty filter leaves f1 null, so only
                  // empty cells are rejected.
                  LocalDateTime f1 =
                      !filterValue.isEmpty()
                          ? LocalDateTime.parse(filterValue, Settings.DATE_TIME_FORMATTER)
                              .withHour(23)
                              .withMinute(59)
                              .minusDays(1)
                          : null;
                  LocalDateTime f2 = f1 != null ? f1.plusDays(2).withHour(0).withMinute(0) : null;
                  if (c == null
                      || f1 != null && !(c.isAfter(f1) && c.isBefore(f2))) {
                    return false;
                  }
                }
                case DATE -> {
                  LocalDate c =
                      !cellText.isEmpty() ? LocalDate.parse(cellText, Settings.DATE_FORMATTER) : null;
                  LocalDate f =
                      !filterValue.isEmpty()
                          ? LocalDate.parse(filterValue, Settings.DATE_FORMATTER)
                          : null;
                  // Here an empty filter value rejects every row, since c.equals(null) is false,
                  // unlike the DATETIME branch where an empty filter keeps non-empty cells.
                  if (c == null || !c.equals(f)) {
                    return false;
                  }
                }
                default ->
                    Logger.logErrorCritical(
                        "Unexpected DATE Type not implemented yet: " + type, 0);
              }
            }
            // The inverse window of ON_DAY: a cell inside the filter day is rejected, but an empty
            // cell is rejected by both options.
            case NOT_ON_DAY -> {
              switch (type) {
                case DATETIME -> {
                  LocalDateTime c =
                      !cellText.isEmpty()
                          ? LocalDateTime.parse(cellText, Settings.DATE_TIME_FORMATTER)
                          : null;
                  // A filter value without a time gets midnight appended so it can be parsed
                  if (!filterValue.isEmpty() && filterValue.length() < 15) {
                    filterValue += " 00:00";
                  }
                  LocalDateTime f1 =
                      !filterValue.isEmpty()
                          ? LocalDateTime.parse(filterValue, Settings.DATE_TIME_FORMATTER)
                              .withHour(23)
                              .withMinute(59)
                              .minusDays(1)
                          : null;
                  LocalDateTime f2 = f1 != null ? f1.plusDays(2).withHour(0).withMinute(0) : null;
                  // An empty filter leaves f1 null, so only empty cells are rejected.
                  if (c == null
                      || (f1 != null
                          && c.isAfter(f1)
                          && c.isBefore(f2))) {
                    return false;
                  }
                }
                case DATE -> {
                  LocalDate c =
                      !cellText.isEmpty() ? LocalDate.parse(cellText, Settings.DATE_FORMATTER) : null;
                  LocalDate f =
                      !filterValue.isEmpty()
                          ? LocalDate.parse(filterValue, Settings.DATE_FORMATTER)
                          : null;
                  // An empty filter value leaves f null, so every non-empty cell passes, since
                  // c.equals(null) is false.
                  if (c == null || c.equals(f)) {
                    return false;
                  }
                }
                default ->
                    Logger.logErrorCritical("Unexpected DATE Type not implemented yet: " + type, 0);
              }
            }
            // Mirror of LESS_THAN: empty cells are always rejected, an empty filter keeps the
            // rest, and filter 10 rejects cell 10 and keeps cell 11.
            case GREATER_THAN -> {
              switch (type) {
                case INTEGER -> {
                  Integer c = !cellText.isEmpty() ? Integer.valueOf(cellText) : null;
                  Integer f = !filterValue.isEmpty() ? Integer.valueOf(filterValue) : null;
                  if (f != null && c != null && c <= f || c == null) {
                    return false;
                  }
                }
                case DOUBLE -> {
                  Double c = !cellText.isEmpty() ? Double.valueOf(cellText) : null;
                  Double f = !filterValue.isEmpty() ? Double.valueOf(filterValue) : null;
                  if (f != null && c != null && !(c > f) || c == null) {
                    return false;
                  }
                }
                default ->
                    Logger.logErrorCritical("Unexpected NUMBER Type not implemented yet: " + type, 0);
              }
            }
            // Filter 10 keeps cell 10 and rejects cell 9; empty cells are still always rejected.
            case GREATER_THAN_OR_EQUAL -> {
              switch (type) {
                case INTEGER -> {
                  Integer c = !cellText.isEmpty() ? Integer.valueOf(cellText) : null;
                  Integer f = !filterValue.isEmpty() ? Integer.valueOf(filterValue) : null;
                  if (f != null && c != null && c < f || c == null) {
                    return false;
                  }
                }
                case DOUBLE -> {
                  Double c = !cellText.isEmpty() ? Double.valueOf(cellText) : null;
                  Double f = !filterValue.isEmpty() ? Double.valueOf(filterValue) : null;
                  if (f != null && c != null && !(c >= f) || c == null) {
                    return false;
                  }
                }
                default ->
                    Logger.logErrorCritical("Unexpected NUMBER Type not implemented yet: " + type, 0);
              }
            }
            // Strictly after, so a cell equal to the filter date or timestamp is rejected; empty
            // cells are rejected and an empty filter keeps every other row.
            case DATE_AFTER -> {
              switch (type) {
                case DATETIME -> {
                  LocalDateTime c =
                      !cellText.isEmpty()
                          ? LocalDateTime.parse(cellText, Settings.DATE_TIME_FORMATTER)
                          : null;
                  LocalDateTime f =
                      !filterValue.isEmpty()
                          ? LocalDateTime.parse(filterValue, Settings.DATE_TIME_FORMATTER)
                          : null;
                  if (c == null || f != null && !c.isAfter(f)) {
                    return false;
                  }
                }
                case DATE -> {
                  LocalDate c =
                      !cellText.isEmpty() ? LocalDate.parse(cellText, Settings.DATE_FORMATTER) : null;
                  LocalDate f =
                      !filterValue.isEmpty()
                          ? LocalDate.parse(filterValue, Settings.DATE_FORMATTER)
                          : null;
                  if (c == null || f != null && !c.isAfter(f)) {
                    return false;
                  }
                }
                default ->
                    Logger.logErrorCritical("Unexpected DATE Type not implemented yet: " + type, 0);
              }
            }
            // Works on the normalized text for any type, so a null field value, or a Property
            // holding null, counts as empty through getFieldValue's empty-string result.
            case IS_EMPTY -> {
              if (!cellText.isEmpty()) {
                return false;
              }
            }
            case IS_NOT_EMPTY -> {
              if (cellText.isEmpty()) {
                return false;
              }
            }
            case IGNORE -> {
              // Ignore the filter
            }
            // Utils.splitMultivalueToList turns the filter text into the accepted values; the cell
            // passes only when its whole normalized text equals one entry, so partial matches do
            // not count.
            case MULTI_VALUE -> {
              List<String> values = Utils.splitMultivalueToList(filterValue);
              if (values.contains("\uD83D\uDD33")) { // Marker standing for empty values
                // List.remove(Object) drops only the first occurrence of the marker, and remove
                // and add both need the returned list to be modifiable.
                values.remove("\uD83D\uDD33");
                values.add("");
              }
              if (!values.contains(cellText)) {
                return false;
              }
            }
            // Any FilterOption value without a case here makes the predicate throw
            // IllegalArgumentException rather than pass the row.
            default -> throw new IllegalArgumentException("Unexpected filter option: " + filterOption);
          }
        }
      }
      // Reached when every filter row either passed or was skipped for a null cell.
      return true;
    };
  }


  /*
   * Get the value of the named field as a string, unwrapping JavaFX properties.
   */

  public static <T> String getFieldValue(T object, String fieldName) {
    // Every path returns a non-null string: a null object, null or empty name, missing field, null
    // value or access failure all give an empty string, which the predicate treats as an empty
    // cell.
    if (object == null || fieldName == null || fieldName.isEmpty()) {
      return "";
    }

    try {
      // Get the class of the object
      Class<?> clazz = object.getClass();

      // Use utility method to find the field
      Field field = Utils.findField(clazz, fieldName);

      // A missing field is logged but not thrown, so a misspelled column name makes every cell
      // look empty to the filters.
      if (field == null) {
        Logger.logErrorCritical("Field: '" + fieldName + "' not found in class hierarchy.", 0);
        return "";
      }

      // Make the field accessible
      field.setAccessible(true);

      // setAccessible(true) just above lets private fields be read here; for a static field,
      // field.get ignores the object argument.
      Object value = field.get(object);

      // A JavaFX property is unwrapped so the filter sees, for example, the String held by a
      // StringProperty rather than the property's own toString text.
      if (value instanceof Property<?>) {
        // Unwrap the JavaFX Property to get its value
        Object propertyValue = ((Property<?>) value).getValue();
        return propertyValue != null ? propertyValue.toString() : "";
      } else {
        // Other values use their own toString, so the text the predicate parses as a number, date
        // or boolean comes from that type's format.
        return value != null ? value.toString() : "";
      }
    } catch (IllegalAccessException e) {
      Logger.logErrorCritical("Error accessing field: '" + fieldName + "' " + e.getMessage(), 0);
      return "";
    }
  }

  /**
   * Configures filter options based on the data type and refreshes the ComboBox items. If the data
   * type is not handled, a critical error is logged.
   *
   * @param comboBox The ComboBox to configure.
   * @param type The single field 'FieldType' data section.
   * @param isList True if the field is a list.
   */
  public static void configureFilterOptions(
      ComboBox<FilterOption> comboBox, FieldType type, boolean isList) {
    // A fresh list is built on each call and setItems replaces the combo's previous items, so
    // reconfiguring a combo for another type drops its old options; an unknown type leaves it with
    // an empty list.
    ObservableList<FilterOption> options = FXCollections.observableArrayList();
    switch (type) {
      case BOOLEAN -> options.addAll(getBooleanFilterOptions());
      case INTEGER -> options.addAll(getIntegerFilterOptions());
      case DOUBLE -> options.addAll(getDoubleFilterOptions());
      case DATE -> options.addAll(getDateFilterOptions());
      case DATETIME -> options.addAll(getDateTimeFilterOptions());
      // With isList true, STRING and TEXT get the list set, which has no IGNORE, EQUAL or
      // NOT_EQUAL; VALUE_KEY always gets that set, whatever isList says.
      case STRING, TEXT -> {
        if (isList) {
          options.addAll(getListStringFilterOptions());
        } else {
          options.addAll(getStringFilterOptions());
        }
      }
      case VALUE_KEY -> options.addAll(getListStringFilterOptions());
      // Multi-value types get the same five options as the list set: containment, emptiness and
      // MULTI_VALUE.
      case MULTIVALUE, MULTIVALUE_VALUE_KEY -> options.addAll(getMultiValueFilterOptions());
      default -> Logger.logErrorCritical("Data type does not exist: '" + type + "'", 0);
    }
    comboBox.setItems(options);
  }

  /**
   * Full text option set with IGNORE first; createFilterPredicate handles each of these for STRING
   * and TEXT, comparing in lowercase.
   */
  private static List<FilterOption> getStringFilterOptions() {
    return List.of(
        FilterOption.IGNORE,
        FilterOption.CONTAINS,
        FilterOption.DOES_NOT_CONTAIN,
        FilterOption.EQUAL,
        FilterOption.NOT_EQUAL,
        FilterOption.STARTS_WITH,
        FilterOption.DOES_NOT_START_WITH,
        FilterOption.ENDS_WITH,
        FilterOption.DOES_NOT_END_WITH,
        FilterOption.IS_EMPTY,
        FilterOption.IS_NOT_EMPTY,
        FilterOption.MULTI_VALUE);
  }

  /**
   * Ordering comparisons are offered only here and for INTEGER, the only types the LESS_THAN and
   * GREATER_THAN families handle in createFilterPredicate.
   */
  private static List<FilterOption> getDoubleFilterOptions() {
    return List.of(
        FilterOption.IGNORE,
        FilterOption.EQUAL,
        FilterOption.NOT_EQUAL,
        FilterOption.LESS_THAN,
        FilterOption.LESS_THAN_OR_EQUAL,
        FilterOption.GREATER_THAN,
        FilterOption.GREATER_THAN_OR_EQUAL,
        FilterOption.IS_EMPTY,
        FilterOption.IS_NOT_EMPTY,
        FilterOption.MULTI_VALUE);
  }

  /**
   * Same set as for DOUBLE; the predicate parses these values with Integer.valueOf instead of
   * Double.valueOf.
   */
  private static List<FilterOption> getIntegerFilterOptions() {
    return List.of(
        FilterOption.IGNORE,
        FilterOption.EQUAL,
        FilterOption.NOT_EQUAL,
        FilterOption.LESS_THAN,
        FilterOption.LESS_THAN_OR_EQUAL,
        FilterOption.GREATER_THAN,
        FilterOption.GREATER_THAN_OR_EQUAL,
        FilterOption.IS_EMPTY,
        FilterOption.IS_NOT_EMPTY,
        FilterOption.MULTI_VALUE);
  }

  /**
   * DATE offers no EQUAL or NOT_EQUAL; ON_DAY and NOT_ON_DAY compare whole dates instead.
   */
  private static List<FilterOption> getDateFilterOptions() {
    return List.of(
        FilterOption.IGNORE,
        FilterOption.ON_DAY,
        FilterOption.NOT_ON_DAY,
        FilterOption.DATE_BEFORE,
        FilterOption.DATE_AFTER,
        FilterOption.IS_EMPTY,
        FilterOption.IS_NOT_EMPTY,
        FilterOption.MULTI_VALUE);
  }

  /**
   * DATETIME adds EQUAL and NOT_EQUAL, which compare full parsed date-times rather than whole
   * days, to the day-based options.
   */
  private static List<FilterOption> getDateTimeFilterOptions() {
    return List.of(
        FilterOption.IGNORE,
        FilterOption.ON_DAY,
        FilterOption.NOT_ON_DAY,
        FilterOption.DATE_BEFORE,
        FilterOption.DATE_AFTER,
        FilterOption.EQUAL,
        FilterOption.NOT_EQUAL,
        FilterOption.IS_EMPTY,
        FilterOption.IS_NOT_EMPTY,
        FilterOption.MULTI_VALUE);
  }

  /**
   * Boolean text is not lowercased in the predicate, so EQUAL needs the filter text to match the
   * cell's toString form exactly.
   */
  private static List<FilterOption> getBooleanFilterOptions() {
    return List.of(
        FilterOption.IGNORE,
        FilterOption.EQUAL,
        FilterOption.NOT_EQUAL,
        FilterOption.IS_EMPTY,
        FilterOption.IS_NOT_EMPTY,
        FilterOption.MULTI_VALUE);
  }

  private static List<FilterOption> getListFilterOptions() {
    return List.of(
        FilterOption.IGNORE,
        FilterOption.EQUAL,
        FilterOption.NOT_EQUAL,
        FilterOption.MULTI_VALUE);
  }

  /**
   * Used for list-valued text and VALUE_KEY fields; it has no IGNORE entry.
   */
  private static List<FilterOption> getListStringFilterOptions() {
    return List.of(
        FilterOption.CONTAINS,
        FilterOption.DOES_NOT_CONTAIN,
        FilterOption.IS_EMPTY,
        FilterOption.IS_NOT_EMPTY,
        FilterOption.MULTI_VALUE);
  }

  /**
   * Same five options as getListStringFilterOptions, used for MULTIVALUE and MULTIVALUE_VALUE_KEY.
   */
  private static List<FilterOption> getMultiValueFilterOptions() {
    return List.of(
        FilterOption.CONTAINS,
        FilterOption.DOES_NOT_CONTAIN,
        FilterOption.IS_EMPTY,
        FilterOption.IS_NOT_EMPTY,
        FilterOption.MULTI_VALUE);
  }

  /**
   * Creates a ComboBox with filter options based on the provided data type and the isList flag.
   * This method initializes the ComboBox, sets the appropriate filter options, and returns the
   * configured ComboBox.
   *
   * @param type the single field 'FieldType' data section.
   * @param isList True if the field represents a list with sub-items, otherwise set to False
   * @return A ComboBox populated with the filter options.
   */
  public static ComboBox<FilterOption> createFilterTypeComboBox(FieldType type, boolean isList) {
    // A new combo per call, returned with its items and no selected value.
    ComboBox<FilterOption> comboBox = new ComboBox<>();
    configureFilterOptions(comboBox, type, isList);
    return comboBox;
  }
}
