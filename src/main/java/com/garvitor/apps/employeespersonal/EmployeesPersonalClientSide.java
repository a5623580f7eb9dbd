/*
 * A client-side singleton that sends employee-personal requests to the server. Each request is a
 * Command built from the skeleton name, a method name and the session token, and the sendCommand
 * reply is cast to ItemBox.
 */
package com.garvitor.apps.employeespersonal;

import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.networking.Command;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.networking.ItemBox;

public class EmployeesPersonalClientSide extends TableApplicationSkeleton<EmployeePersonal> {
    
    private static final String SKELETON_CLASS = "EmployeesPersonal";

    /**
     * The JVM creates INSTANCE once, on the first getInstance call.
     */
    private static class LazyHolder {
        private static final EmployeesPersonalClientSide INSTANCE = new EmployeesPersonalClientSide();
    }

    public static EmployeesPersonalClientSide getInstance() {
        return LazyHolder.INSTANCE;
    }
    
    @Override
    public String getSkeletonClass() {
        return SKELETON_CLASS;
    }

    /**
     * The method-name string is sent verbatim, so renaming this Java method does not change what
     * is requested.
     */
    public ItemBox<DTOStringList> getEmployeePresonalData(Integer employeeId) {
        Command command = new Command(SKELETON_CLASS, "getEmployeePresonalData", false, getToken());
        command.addParameter(employeeId, Integer.class);

        return (ItemBox) sendCommand(command);
    }

    /**
     * The parameter type comes from getClass() on the argument, so passing null throws
     * NullPointerException before anything is sent.
     */
    public ItemBox<Boolean> updateEmployeePresonalData(EmployeePersonal employeePersonalData) {
        Command command = new Command(getSkeletonClass(), "updateEmployeePresonalData", false, getToken());
        command.addParameter(employeePersonalData, employeePersonalData.getClass());
        return (ItemBox) sendCommand(command);
    }

    public ItemBox<Boolean> isDataOk(Integer employeeId) {
        Command command = new Command(SKELETON_CLASS, "isDataOk", false, getToken());
        command.addParameter(employeeId, Integer.class);

        return (ItemBox) sendCommand(command);
    }
}
