/*
 * Drives a flow of State classes from a client module's transitions. The constructor turns each
 * Transition into a lookup key, and start runs the source state of the first transition. nextState
 * either moves to and runs the mapped target state, or hands the event to an @OnEvent method of
 * the current state's cached instance. Reaching an EndState reports flowEnded, and exceptions in
 * start and nextState are logged instead of thrown.
 */
package com.solsalor.client.sunshine;

import android.util.Log;

import com.solsalor.client.core.AndroidContextProvider;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.event.FlowEvent;
import com.solsalor.client.sunshine.flow.FlowLifecycleCallback;
import com.solsalor.client.sunshine.module.ClientModule;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.EndState;
import com.solsalor.client.sunshine.state.OnEvent;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.shared.sunshine.event.Event;
import com.solsalor.util.LogTag;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple implementation of StateMachine.
 * 
 */
public class DefaultStateMachine implements StateMachine {
	/**
	 * One edge of the flow graph: in state from, the event whose id equals cmd leads to state to.
	 */
	public static class Transition {
		private final Class<? extends State> from;
		private final Class<? extends State> to;
		private final String cmd;
		
		public Transition(Class<? extends State> from, String cmd, Class<? extends State> to) {
			this.from = from;
			this.to = to;
			this.cmd = cmd;
		}
		
		public Class<? extends State> getFrom() {
			return from;
		}
		
		public Class<? extends State> getTo() {
			return to;
		}
		
		public String getCmd() {
			return cmd;
		}
	}
	
	private final String TAG = LogTag.COMMON.getTag(this);
	
	private final FlowLifecycleCallback flowLifecycleCallback;
	
	private final ClientModuleConfig moduleConfig;
	
	/**
	 * Keyed by the from-class name, a dash and the command, e.g. class com.x.LoginState with cmd
	 * ok gives com.x.LoginState-ok; a later Transition with the same pair replaces the earlier
	 * target.
	 */
	private final Map<String, Class<? extends State>> transitions = new HashMap<String, Class<? extends State>>();
	private Class<? extends State> currentStateClass;
	/**
	 * At most one instance per state class, so re-entering a state reuses the object created on
	 * its first entry.
	 */
	private final Map<Class<? extends State>, State> stateClassInstances;
	
	private final Session session;
	private final EventListener eventListener;

	private final AndroidContextProvider contextProvider;

	public DefaultStateMachine(ClientModule module, AndroidContextProvider contextProvider,
	                           Session session, EventListener eventListener, FlowLifecycleCallback flowLifecycleCallback) {
		this.moduleConfig = module.getConfig();
		List<Transition> transitionList = module.getFlow().getTransitions();
		for (Transition t : transitionList) {
			transitions.put(t.getFrom().getName() + "-" + t.getCmd(), t.getTo());
		}
		// The flow begins at the source of the first listed transition; an empty list makes get(0)
		// throw IndexOutOfBoundsException.
		currentStateClass = transitionList.get(0).from;

		this.stateClassInstances = new HashMap<Class<? extends State>, State>();
		this.contextProvider = contextProvider;
		this.session = session;
		this.eventListener = eventListener;
		
		this.flowLifecycleCallback = flowLifecycleCallback;
	}

	private Class<? extends State> lookupNextState(String event) {
		Class<? extends State> nextState = transitions.get(currentStateClass.getName() + "-" + event);
		
		return nextState;
	}

	@Override
	public void start() {
		// Exceptions from the start state are logged; the callers run this on threads that don't
		// catch them.
		try {
			executeState(currentStateClass);
		} catch (Exception e) {
			Log.e(TAG, "Could not start flow", e);
		}
	}

	@Override
	public void nextState(Event event, Object... params) {
		try {
			Class<? extends State> nextStateClass = lookupNextState(event.getId());
			// A missing transition, or one pointing back to the current class, falls through to
			// event handling on the current instance instead of re-running exec.
			if (isTransitionToNewState(nextStateClass)) {
				// The current class is switched before exec runs, so an exception in exec still
				// leaves the machine in the new state.
				currentStateClass = nextStateClass;
				executeState(nextStateClass, params);
			} else {
				// handle the onEvent() methods
				State currentState = stateClassInstances.get(currentStateClass);
				// Events arriving before the current state has been executed once find no instance
				// and are dropped.
				if (currentState != null) {
					Method annotatedMethod = getAnnotatedMethod(currentStateClass.getMethods(), event.getId());
					if (annotatedMethod == null) {
						// Without a matching handler, PAUSE is ignored, RESUME runs exec of the
						// current state again, and any other event is dropped.
						if (event == FlowEvent.PAUSE) {
							// not a problem, ignore
						} else if (event == FlowEvent.RESUME) {
							// handle resume
							executeState(currentStateClass, params);
						}
					} else {
						// The handler gets five arguments, with params passed as one Object array
						// last; a method declared otherwise makes invoke throw, and the error is
						// logged.
						annotatedMethod.invoke(currentState, contextProvider.getCurrentActivity(), session, moduleConfig,
						                       eventListener, params);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to handle event " + event.getId(), e);
		}
	}

	private Method getAnnotatedMethod(Method[] methods, String eventId) {
		// getMethods covers public methods only, inherited ones included; the first whose
		// annotation lists the event id wins.
		for (Method method : methods) {
			OnEvent annotation = method.getAnnotation(OnEvent.class);
			if (annotation != null && isEventAnnotated(annotation, eventId)) {
				return method;
			}
		}
		return null;
	}

	private boolean isEventAnnotated(OnEvent annotation, String eventId) {
		String[] annotatedEvents = annotation.event();
		for (int i = 0; i < annotatedEvents.length; ++i) {
			if (eventId.equals(annotatedEvents[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the state in currentStateClass, which callers set beforehand; newInstance needs an
	 * accessible no-argument constructor.
	 */
	private void executeState(Class<? extends State> nextStateClass, Object... params) throws InstantiationException, IllegalAccessException {
		State currentState = stateClassInstances.get(currentStateClass);
		if(currentState == null) {
			currentState = currentStateClass.newInstance();
			stateClassInstances.put(currentStateClass, currentState);
		}
		currentState.exec(contextProvider.getCurrentActivity(), session, moduleConfig, eventListener, params);
		// Checked after exec, so an end state runs its own logic before flowEnded is reported, and
		// each re-execution reports it again.
		if (isEndState(currentState)) {
			if (flowLifecycleCallback != null) {
				flowLifecycleCallback.flowEnded();
			}
		}
	}

	private boolean isEndState(State currentState) {
		return currentState instanceof EndState;
	}

	private boolean isTransitionToNewState(Class<? extends State> nextStateClass) {
		return ((nextStateClass != null) && (nextStateClass != currentStateClass));
	}
}
