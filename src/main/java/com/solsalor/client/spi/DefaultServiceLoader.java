/*
 * Legacy loader backed by a static table that maps service type to provider name to factory class
 * name. Loading resolves the class name, creates the factory by reflection through its no-argument
 * constructor and asks it for a service. Listings are read straight from the table, which the
 * static initializer fills once.
 */
package com.solsalor.client.spi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * A very simple service loader implementation. Relies on a
 * hand-written provider to factory mapping.
 */
public class DefaultServiceLoader implements ServiceLoader {
	
	/**
	 * Raw-typed table: keys are type names, and values are maps from provider name to a fully
	 * qualified ServiceFactory class name.
	 */
	private static final Map providerFactoryNames = new HashMap();
	
	static {
		// Each type's inner map must be put before its providers are added, because the following
		// lines fetch that map with get and add to it.
		providerFactoryNames.put("billing", new HashMap());
		((Map)providerFactoryNames.get("billing")).put("promotion", "com.solsalor.sdk.billing.promotion.inappitem.PromotionBillingServiceFactory");
		((Map)providerFactoryNames.get("billing")).put("fortumo", "com.solsalor.sdk.billing.fortumo.FortumoBillingServiceFactory");
		((Map)providerFactoryNames.get("billing")).put("paypal", "com.solsalor.sdk.billing.paypal.PayPalBillingServiceFactory");
		providerFactoryNames.put("analytics", new HashMap());
		((Map)providerFactoryNames.get("analytics")).put("flurry", "com.solsalor.sdk.analytics.flurry.FlurryAnalyticServiceFactory");
        ((Map)providerFactoryNames.get("billing")).put("operator", "com.solsalor.sdk.billing.operator.OperatorBillingServiceFactory");
	}
	
	/**
	 * Any failure becomes a ServiceLoadingException without the cause attached: a missing class, a
	 * class that is not a ServiceFactory, no usable constructor, or an exception from create.
	 */
	private Service createService(String factoryClassName) throws ServiceLoadingException {
		try {
			Class factoryClass = Class.forName(factoryClassName);
			ServiceFactory serviceFactory = (ServiceFactory) factoryClass.newInstance();
			return serviceFactory.create();
		} catch (Exception e) {
			throw new ServiceLoadingException("Could not create service via factory: '" + factoryClassName + "'");
		}
	}

	public Map getAllProviders() {
		Map map = new HashMap();
		for (Iterator typeIterator = providerFactoryNames.entrySet().iterator(); typeIterator.hasNext();) {
			Entry typeEntry = (Entry)typeIterator.next();
			// Copies each type's provider names into a new set inside a new map.
			map.put(typeEntry.getKey(), new HashSet(((Map)typeEntry.getValue()).keySet()));
		}
		return map;
	}

	public Set getProviders(String type) {
		Map map = (Map)providerFactoryNames.get(type);
		// An unknown type yields a fresh empty set rather than null.
		return map == null ? new HashSet() : map.keySet();
	}

	public Service load(String serviceType, String providerName) throws ServiceLoadingException {
		Map map = (Map)providerFactoryNames.get(serviceType);
		if (map == null) {
			throw new ServiceLoadingException("No providers found for type: '" + serviceType + "'");
		}
		String factoryClassName = (String) map.get(providerName);
		if (factoryClassName == null) {
			throw new ServiceLoadingException("No factory class name found for provider: '" + providerName + "'");
		}
		return createService(factoryClassName);
	}

	public Set loadAll(String type) throws ServiceLoadingException {
		final Map map = (Map)providerFactoryNames.get(type);
		if (map == null) {
			throw new ServiceLoadingException("No providers found for type: '" + type + "'");
		}
		Set services = new HashSet();
		// One failing factory aborts the whole call with its exception, and no partial set is
		// returned.
		for (Iterator iter = map.values().iterator(); iter.hasNext();) {
			String factoryClassName = (String) iter.next();
			services.add(createService(factoryClassName));
		}
		return services;
	}

}
