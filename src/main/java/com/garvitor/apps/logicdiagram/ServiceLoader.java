package com.garvitor.apps.logicdiagram;

import com.garvitor.common.jutils.FileUtils;
import com.garvitor.common.logger.Logger;

import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the services a diagram can use from a text file in the working directory. Each line is
 * "id:description", for example "1259:Service 1259".
 */
public final class ServiceLoader {

    private ServiceLoader() {
    }

    /**
     * A missing file or a line without ':' is logged by FileUtils and gives no service.
     *
     * @param filename File to read
     * @return Services by id, in id order
     */
    public static Map<Integer, DiagramService> loadServicesFromFile(String filename) {
        Map<Integer, DiagramService> services = new TreeMap<>();
        FileUtils.fileReader(filename, ":").forEach((id, description) -> {
            int serviceId = Integer.parseInt(id.trim());
            services.put(serviceId, new DiagramService(serviceId, description.trim()));
        });
        Logger.logInfo("Services loaded from '" + filename + "': " + services.size());
        return services;
    }
}
