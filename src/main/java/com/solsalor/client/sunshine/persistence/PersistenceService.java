package com.solsalor.client.sunshine.persistence;

/**
 * Service that retrieves/persists entities.
 */
public interface PersistenceService {

    /**
     * Retrieves an entity of the given type with the given ID.
     */
    <T> T find(String module, Class<T> entityClass, String id);
    
    /**
     * Persists an entity with the given ID.
     */
    void persist(String module, String id, Object entity);
    
}
