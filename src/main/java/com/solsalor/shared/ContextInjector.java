package com.solsalor.shared;

/**
 * Utility class to pass on the context provided by the registry.
 * It injects the context in case of a {@link IContextAware} subject.
 */
public class ContextInjector implements DependencyInjector {
    
    private final IRegistry registry;
    
    /**
     * Constructs a ContextInjector.
     * 
     * @param registry the Registry used to provide {@link IContextAware IContextAwares} with the context
     */
    public ContextInjector(IRegistry registry) {
        this.registry = registry;
    }
    
    /**
     * Injects the context into the subject if it is an {@link IContextAware}.
     * @param subjectOfInjection the subject of injection
     */
	@Override
	public void accept(Object subjectOfInjection) {
			// Null and non-IContextAware subjects are skipped. The context is fetched from the
			// registry on every call, not at construction.
			if (subjectOfInjection instanceof IContextAware) {
				((IContextAware)subjectOfInjection).acceptContext(registry.getContext());
			}
		
	}

}
