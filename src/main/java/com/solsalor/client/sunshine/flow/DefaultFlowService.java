/*
 * Runs one module flow at a time, each as a new DefaultStateMachine, with the event listener
 * re-attached to whichever machine is current. If a flow is started while another is running, the
 * running machine goes to the tail of pausedFlows and PAUSE is sent. When a flow ends, flowEnded
 * restores the oldest paused machine and sends RESUME. If nothing is paused, it starts the next id
 * from the auto-start queue instead. The service is its own default callback, which chains these
 * steps together. init must be called before any start method, because the collections stay null
 * until then.
 */
package com.solsalor.client.sunshine.flow;

import com.solsalor.client.core.AndroidContextProvider;
import com.solsalor.client.sunshine.DefaultStateMachine;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.StateMachine;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.event.FlowEvent;
import com.solsalor.client.sunshine.module.ClientModule;
import com.solsalor.util.LogTag;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class DefaultFlowService implements FlowService, FlowLifecycleCallback {

    private final String TAG = LogTag.COMMON.getTag(this);

    private final EventListener eventListener;
    private final AndroidContextProvider contextProvider;
    private final Session session;

    /**
     * Holds the meta-flow module ids still waiting to run. startClientFlow() removes them from the
     * head.
     */
    private Queue<String> autoStartModules;
    private Map<String, ClientModule> modules;
    private StateMachine runningStateMachine;
    /**
     * This is a FIFO queue, not a stack. With A paused and then B paused, A is resumed first.
     */
    private Queue<StateMachine> pausedFlows;

    public DefaultFlowService(EventListener eventListener, AndroidContextProvider contextProvider, Session session) {
        this.eventListener = eventListener;
        this.contextProvider = contextProvider;
        this.session = session;
    }

    @Override
    public void init(Map<String, ClientModule> modules, Queue<String> autoStartModules) {
        // Both arguments are copied, so polling here never drains the caller's queue. Calling init
        // again drops the running and paused machines.
        this.modules = new HashMap<String, ClientModule>(modules);
        this.autoStartModules = new LinkedList<String>(autoStartModules);
        this.pausedFlows = new LinkedList<StateMachine>();
        this.runningStateMachine = null;
    }

    @Override
    public void startClientFlow() {
        // When the queue is empty, no AUTO_START is sent, so the chain of flows stops after the
        // last meta-flow module ends.
        if (autoStartModules.isEmpty()) {
            return;
        }
        startClientFlow(autoStartModules.poll(), this);
        // This is sent after the new machine has started and the listener has been attached to it.
        eventListener.onEvent(FlowEvent.AUTO_START);
    }

    @Override
    public void startClientFlow(String module) {
        startClientFlow(module, this);
    }

    @Override
    public void startClientFlow(String module, FlowLifecycleCallback callback) {
        // PAUSE is sent while the listener is still attached to the machine being parked. The new
        // machine is attached only afterwards.
        if (runningStateMachine != null) {
            pausedFlows.add(runningStateMachine);
            eventListener.onEvent(FlowEvent.PAUSE);
        }

        // modules.get returns null for an id that was not passed to init. That value is handed to
        // DefaultStateMachine as it is.
        startFlowForModule(modules.get(module), callback);
    }

    private void startFlowForModule(ClientModule module, FlowLifecycleCallback callback) {
        runningStateMachine = new DefaultStateMachine(module, contextProvider, session, eventListener, callback);
        // The listener is attached before start(), so it already points at the new machine while
        // that machine starts.
        eventListener.attachStateMachine(runningStateMachine);
        runningStateMachine.start();
    }

    @Override
    public void flowEnded() {
        // A restored machine is not started again; only RESUME is sent through the listener.
        // Example: A runs and B starts, so A is paused. When B ends, A is running again. When A
        // ends, the next auto-start module begins. This path is reached only for flows started
        // with this service as callback.
        runningStateMachine = null;
        if (!pausedFlows.isEmpty()) {
            StateMachine restoredStateMachine = pausedFlows.poll();
            runningStateMachine = restoredStateMachine;
            eventListener.attachStateMachine(runningStateMachine);
            eventListener.onEvent(FlowEvent.RESUME);

        } else {
            startClientFlow();
        }
    }

    @Override
    public boolean isInitialized() {
        // Returns true once init has run. init is the only place that sets modules.
        return (modules != null);
    }

}
