/*
 * Registry of module ids and of the ordered meta flow that is used as the auto-start queue. It
 * also returns each module's flow, its init-parameter provider, and its screens by identifier.
 */
package com.solsalor.client.sunshine.module;

import com.solsalor.client.sunshine.flow.Flow;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;

import java.util.Queue;
import java.util.Set;

public interface ClientModuleService {

    Set<String> getAllModules();

    Queue<String> getMetaFlow();

    Flow createFlow(String module);

    InitParamsProvider createInitParamsProvider(String moduleId);

    FlexionScreen createScreen(ScreenIdentifier screenIdentifier);
}
