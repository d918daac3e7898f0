package com.solsalor.shared;

/**
 * Maps action ids to action classes and executors, sequence ids to sequence classes and
 * memorisable type ids to memorisable classes or shared immutable instances; holds the
 * dependency injectors and the context.
 */
public interface IRegistry {

    @SuppressWarnings("rawtypes")
    void associate(Integer actionId, Class actionClass, IActionExecutor actionExecutor);

    @SuppressWarnings("rawtypes")
    void associateSequence(Integer sequenceId, Class sequenceClass);

    Class<IAction> getActionClass(Integer actionId);

    IActionExecutor<IAction> getActionExecutor(Integer actionId);

    Class<ISequence> getSequenceClass(Integer sequenceId);

    Class<IMemorisable> getMemorisableClass(Integer typeId);

    @SuppressWarnings("rawtypes")
    Integer getMemorisableTypeId(Class clazz);

    Integer getImmutableMemorisableTypeId(IMemorisable memorisable);

    IMemorisable getImmutableMemorisable(Integer typeId);

    void addDependencyInjector(DependencyInjector dependencyInjector);

    void injectDependencies(Object object);

    void setContext(IContext context);

    IContext getContext();
}
