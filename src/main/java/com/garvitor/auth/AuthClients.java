/*
 * Caches clients in two concurrent indexes, by id and by hostname, which are kept in step. Every
 * writer synchronizes on WRITE_LOCK, and readers go straight to the maps. init rebuilds both
 * indexes from table rows. add, update and delete adjust single entries in both maps. The
 * bulk-change methods ignore their argument and reload everything through AuthData.
 */
package com.garvitor.auth;

import com.garvitor.apps.MassUpdateData;
import com.garvitor.apps.systemclients.Client;
import com.garvitor.common.AuthData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.networking.DTOTableData;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthClients {

  private final Map<Integer, AuthClient> byIds = new ConcurrentHashMap<>();
  /**
   * Holds one client per hostname. If two clients share a hostname, the one written last wins
   * here, while both remain in byIds.
   */
  private final Map<String, AuthClient> byHostnames = new ConcurrentHashMap<>();

  private final Object WRITE_LOCK = new Object();

  /**
   * Row layout: id, owner, hostname, ip address, password, entities multivalue, registration date,
   * active. A non-numeric id or owner throws before the maps are touched, leaving them unchanged.
   */
  public void init(List<List<String>> rows) {
    synchronized (WRITE_LOCK) {
      Map<Integer, AuthClient> newByIds = new HashMap<>();
      Map<String, AuthClient> newByHostnames = new HashMap<>();

      for (List<String> row : rows) {

        int id = Integer.parseInt(row.get(0));
        int owner = Integer.parseInt(row.get(1));
        String hostname = row.get(2);
        String ipAddress = row.get(3);
        String password = row.get(4);
        List<Integer> entities = Utils.parseMultivalueToIntegers(row.get(5));
        LocalDateTime registrationDate = Utils.parseDateTime(row.get(6));
        boolean active = Utils.parseBoolean(row.get(7));

        AuthClient client = new AuthClient(id, owner, hostname, ipAddress,
            password, entities, registrationDate, active);
        newByIds.put(id, client);
        newByHostnames.put(hostname, client);
      }
      // New entries are put first and stale keys are removed afterwards, so a lock-free reader
      // never loses a key that exists both before and after the rebuild. Between the two steps,
      // stale keys are still briefly visible.
      this.byIds.putAll(newByIds);
      this.byHostnames.putAll(newByHostnames);
      this.byHostnames.keySet().retainAll(newByHostnames.keySet());
      this.byIds.keySet().retainAll(newByIds.keySet());
    }
  }

  public void addClient(Client client) {
    // The conversion runs outside the lock, keeping the locked section to the two map writes.
    AuthClient authClient = toAuthClient(client);

    synchronized (WRITE_LOCK) {
      this.byIds.put(authClient.id(), authClient);
      this.byHostnames.put(authClient.hostname(), authClient);
    }
  }

  public void add(AuthClient authClient) {
    synchronized (WRITE_LOCK) {
      this.byIds.put(authClient.id(), authClient);
      this.byHostnames.put(authClient.hostname(), authClient);
    }
  }

  public void updateClient(Client client) {
    AuthClient authClient = toAuthClient(client);
    int id = authClient.id();

    synchronized (WRITE_LOCK) {
      AuthClient old = this.byIds.get(id);

      // On a hostname change, the old hostname is dropped only if it still maps to this client.
      // For example, renaming "a" to "b" removes "a" unless another client has since taken "a".
      if (old != null && !old.hostname().equals(authClient.hostname())) {
        this.byHostnames.remove(old.hostname(), old);
      }

      this.byIds.put(id, authClient);
      this.byHostnames.put(authClient.hostname(), authClient);
    }
  }

  public void deleteClient(int id) {
    synchronized (WRITE_LOCK) {
      AuthClient removed = this.byIds.remove(id);

      if (removed != null) {
        // The two-argument remove leaves the hostname entry alone if it now belongs to a different
        // client.
        this.byHostnames.remove(removed.hostname(), removed);
      }
    }
  }

  public int size() {
    return this.byIds.size();
  }

  public AuthClient getClient(int clientId) {
    return this.byIds.get(clientId);
  }

  public Map<Integer, AuthClient> getClients() {
    return this.byIds;
  }

  public AuthClient getClientByHostname(String hostname) {
    return this.byHostnames.get(hostname);
  }

  private static AuthClient toAuthClient(Client client) {
    String clientEntities = client.getEntities();
    // The client's entities field is a key-value multivalue, and only its keys are kept as entity
    // ids.
    List<Integer> entities = Utils.convertMultivalueKeyValueToListKeys(clientEntities);

    return new AuthClient(client.getId(), client.getOwner(),
        client.getHostname(), client.getIpAddress(),
        client.getPassword(), entities, client.getRegistrationDate(),
        client.getActive());
  }

  
  /**
   * The data is not used; the whole client cache is reloaded instead.
   */
  public void massUpdate(MassUpdateData data) {
    AuthData.refreshAuthClients();
  }
  
  public void updateItems(DTOTableData items) {
    AuthData.refreshAuthClients();
  }

  public void insertItems(DTOTableData items) {
    AuthData.refreshAuthClients();
  }
}
