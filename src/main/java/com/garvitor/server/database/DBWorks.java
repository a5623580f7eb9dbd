/*
 * Reads every Employees row through QueryExecutor, finds four columns by name, and prints each
 * employee's raw names next to the NamesUtils conversions and signature. It exits the process only
 * after all rows have printed.
 */
package com.garvitor.server.database;

import com.garvitor.common.jutils.JSystem;
import com.garvitor.common.jutils.NamesUtils;

import java.util.List;

public class DBWorks {


    public static void startWork(){
    }

    /**
     * Prints the name variants and signature of every employee, then exits.
     */
    public static void startEmployees(){
        try {
            String query = "SELECT * FROM Employees";

            QueryResult result = QueryExecutor.executeQueryEmptyNulls(query);


            List<List<String>> rows = result.getRows();
            List<String> columnNames = result.getColumnNames();


            // indexOf returns -1 when a column is absent. The later row.get(-1) then throws, and
            // the catch prints the message instead of exiting.
            int haspIdIndex = columnNames.indexOf("haspId");
            int surnameIndex = columnNames.indexOf("surname");
            int firstNameIndex = columnNames.indexOf("firstName");
            int secondNameIndex = columnNames.indexOf("secondName");

            System.out.println(haspIdIndex + " = haspIdIndex");
            System.out.println(surnameIndex+ " = surnameIndex");

            for (List<String> row : rows) {
                // A non-numeric haspId makes parseInt throw. That abandons the loop for every
                // remaining row and skips the exit.
                int haspId = Integer.parseInt(row.get(haspIdIndex));
                String surname = row.get(surnameIndex);
                String firstName = row.get(firstNameIndex);
                String secondName = row.get(secondNameIndex);

                System.out.println(haspId + " " + surname + " " +  firstName + " "
                        + secondName + "=>" + NamesUtils.getEnglishFullName(surname, firstName, secondName));

                System.out.println(NamesUtils.getEnglishSurname(surname));
                System.out.println(NamesUtils.getEnglishName(firstName));
                System.out.println(NamesUtils.getEnglishName(secondName));
                System.out.println(NamesUtils.getFullname(surname, firstName, secondName));
                System.out.println(NamesUtils.getShortName(surname, firstName));
                System.out.println(NamesUtils.getSignature(haspId, surname));
                System.out.println("==============------------------");
            }
            System.out.println("Completed");
            // Reached only when no row raised an exception. Any failure instead lands in the catch
            // below, which prints only the exception message.
            JSystem.exit(0);

        } catch (Exception ex){
            System.out.println(ex.getMessage());
        }
    }
}
