/*
 * Holds the process-wide lookup tables that map action and sequence ids to their classes and
 * executors, and map memorisable type ids to either a class or a shared immutable instance. All
 * tables are static, so every caller of getInstance shares them. The static block fills the
 * memorisable tables once at class load, while action, sequence and injector registrations arrive
 * through the instance methods at run time. Executors are handed out only after every registered
 * DependencyInjector has been applied to them.
 */
package com.solsalor.shared.flow;

import com.solsalor.shared.DependencyInjector;
import com.solsalor.shared.IAction;
import com.solsalor.shared.IActionExecutor;
import com.solsalor.shared.IContext;
import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.IRegistry;
import com.solsalor.shared.ISequence;
import com.solsalor.shared.ProductType;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.type.BooleanValue;
import com.solsalor.shared.core.type.IndexerValue;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.LongValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.core.type.TranscodableHashMapValue;
import com.solsalor.shared.ui.Layout;
import com.solsalor.shared.ui.LinearLayout;
import com.solsalor.shared.ui.RelativeLayout;
import com.solsalor.shared.ui.Text;
import com.solsalor.shared.ui.View;
import com.solsalor.shared.ui.ViewContainer;
import com.solsalor.shared.ui.ViewFragment;
import com.solsalor.shared.ui.ViewStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Registry implements IRegistry {

  private static final Map<Integer, Class<IAction>> ACTIONS = new HashMap<Integer, Class<IAction>>();

  private static final Map<Integer, Class<ISequence>> SEQUENCES = new HashMap<Integer, Class<ISequence>>();

  private static final Map<Integer, IActionExecutor<IAction>> ACTION_EXECUTORS = new HashMap<Integer, IActionExecutor<IAction>>();

  /**
   * associate keeps this map and the next one as inverses, so a class and its type id can be
   * looked up in either direction.
   */
  private static final Map<Integer, Class<IMemorisable>> TYPE_ID_TO_MEMORISABLE = new HashMap<Integer, Class<IMemorisable>>();

  private static final Map<Class<IMemorisable>, Integer> MEMORISABLE_TO_TYPE_ID = new HashMap<Class<IMemorisable>, Integer>();

  private static final Map<Integer, IMemorisable> ID_TO_IMMUTABLE_MEMORISABLE = new HashMap<Integer, IMemorisable>();

  /**
   * Keyed by instance, so this reverse lookup relies on the equals and hashCode of the registered
   * value objects.
   */
  private static final Map<IMemorisable, Integer> IMMUTABLE_MEMORISABLE_TO_ID = new HashMap<IMemorisable, Integer>();

  /**
   * Defaults to version FIRST on ANDROID until setContext replaces it for all callers.
   */
  private static IContext CONTEXT = new Context(ProductVersion.FIRST, ProductType.ANDROID);

  private static final List<DependencyInjector> DEPENDENCY_INJECTORS = new ArrayList<DependencyInjector>();

  /**
   * The holder class is loaded, and the instance created, only on the first getInstance call.
   */
  private static class SingletonHolder {

    public static final Registry INSTANCE = new Registry();
  }

  public static IRegistry getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @Override
  public void associate(Integer actionId, @SuppressWarnings("rawtypes") Class actionClass, @SuppressWarnings("rawtypes") IActionExecutor actionExecutor) {

    // A registration with any null argument is dropped without notice; a repeated actionId
    // replaces the earlier class and executor.
    if (actionId != null && actionClass != null && actionExecutor != null) {
      ACTIONS.put(actionId, actionClass);
      ACTION_EXECUTORS.put(actionId, actionExecutor);
    }
  }

  @Override
  public void associateSequence(Integer sequenceId, @SuppressWarnings("rawtypes") Class sequenceClass) {
    SEQUENCES.put(sequenceId, sequenceClass);
  }

  @SuppressWarnings("unchecked")
  private static void associate(Integer ordinal, Class<?> clazz) {
    TYPE_ID_TO_MEMORISABLE.put(ordinal, (Class<IMemorisable>) clazz);
    MEMORISABLE_TO_TYPE_ID.put((Class<IMemorisable>) clazz, ordinal);
  }

  private static void associateImmutable(Integer ordinal, IMemorisable iMemo) {
    ID_TO_IMMUTABLE_MEMORISABLE.put(ordinal, iMemo);
    IMMUTABLE_MEMORISABLE_TO_ID.put(iMemo, ordinal);
  }

  @Override
  public Class<IAction> getActionClass(Integer methodId) {
    return ACTIONS.get(methodId);
  }

  @Override
  public IActionExecutor<IAction> getActionExecutor(Integer methodId) {
    // The same executor object is returned on every call and is injected again each time; an
    // unknown id passes null to every injector.
    IActionExecutor<IAction> executor = ACTION_EXECUTORS.get(methodId);
    injectDependencies(executor);
    return executor;
  }

  @Override
  public Class<ISequence> getSequenceClass(Integer sequenceId) {
    return SEQUENCES.get(sequenceId);
  }

  @Override
  public Class<IMemorisable> getMemorisableClass(Integer typeId) {
    return TYPE_ID_TO_MEMORISABLE.get(typeId);
  }

  /**
   * Matches the exact class only, so an unregistered subclass of a registered type yields null.
   */
  @Override
  public Integer getMemorisableTypeId(Class clazz) {
    return MEMORISABLE_TO_TYPE_ID.get(clazz);
  }

  @Override
  public Integer getImmutableMemorisableTypeId(IMemorisable iMemo) {
    return IMMUTABLE_MEMORISABLE_TO_ID.get(iMemo);
  }

  @Override
  public IMemorisable getImmutableMemorisable(Integer typeId) {
    return ID_TO_IMMUTABLE_MEMORISABLE.get(typeId);
  }

  static {
    // Type ids are assigned by position in this block: classes get 0 to 14, immutables 15 to 19
    // and TranscodableHashMapValue 20. MemoryUtil writes these numbers into encoded memory, so
    // reordering or inserting a line shifts the ids and makes earlier encoded data map to
    // different types.
    int ordinal = 0;
    associate(ordinal++, BooleanValue.class);
    associate(ordinal++, IndexerValue.class);
    associate(ordinal++, IntegerValue.class);
    associate(ordinal++, Layout.LayoutParameters.class);
    associate(ordinal++, LinearLayout.LayoutParameters.class);
    associate(ordinal++, RelativeLayout.LayoutParameters.class);
    associate(ordinal++, LongValue.class);
    associate(ordinal++, StringValue.class);
    associate(ordinal++, Text.class);
    associate(ordinal++, LinearLayout.class);
    associate(ordinal++, RelativeLayout.class);
    associate(ordinal++, ViewContainer.class);
    associate(ordinal++, View.class);
    associate(ordinal++, ViewFragment.class);
    associate(ordinal++, ViewStyle.class);

    // Immutables share the same counter as classes, so each id names exactly one class or one
    // instance; MemoryUtil.toMemory tries the class table first and falls back to this one.
    associateImmutable(ordinal++, StringValue.EMPTY);
    associateImmutable(ordinal++, BooleanValue.TRUE);
    associateImmutable(ordinal++, BooleanValue.FALSE);
    associateImmutable(ordinal++, IntegerValue.ZERO);
    associateImmutable(ordinal++, IntegerValue.MINUS_ONE);
    associate(ordinal++, TranscodableHashMapValue.class);
  }

  @Override
  public void addDependencyInjector(DependencyInjector dependencyInjector) {
    // Injectors run in the order they were added; adding one twice makes it run twice.
    DEPENDENCY_INJECTORS.add(dependencyInjector);
  }

  @Override
  public void injectDependencies(Object object) {
    for (DependencyInjector di : DEPENDENCY_INJECTORS) {
      di.accept(object);
    }
  }

  @Override
  public void setContext(IContext context) {
    CONTEXT = context;
  }

  @Override
  public IContext getContext() {
    return CONTEXT;
  }
}
