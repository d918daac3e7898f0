/*
 * Sets up the module registry in the constructor: an ordered meta flow of six module ids, two
 * extra ids outside it, and maps from module id to flow, to init-parameter provider and to
 * screens. The create methods look up stored instances instead of building new ones, so repeated
 * calls for the same id return the same object. getAllModules merges the two id groups into a new
 * set. getMetaFlow returns the queue itself. Raw collection types are cast on each lookup.
 */
package com.solsalor.client.sunshine.module;

import com.solsalor.client.sunshine.flow.Flow;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.plugin.googleplay.replacement.client.ReplacementWrapperFlow;
import com.solsalor.sdk.billing.operator.common.flow.PurchaseFlow;
import com.solsalor.sdk.billing.operator.common.ui.screen.ChildChallengeScreen;
import com.solsalor.sdk.billing.operator.common.ui.screen.ChildChallengeFailureScreen;
import com.solsalor.sdk.billing.operator.common.ui.screen.PurchaseDetailsScreen;
import com.solsalor.sdk.billing.operator.common.ui.screen.ProgressDialogScreen;
import com.solsalor.sdk.billing.operator.common.ui.screen.ChildChallengeSuccessScreen;
import com.solsalor.sdk.billing.operator.common.ui.screen.PurchaseConfirmationScreen;
import com.solsalor.sdk.billing.operator.common.ui.screen.TermsScreen;
import com.solsalor.sdk.billing.promotion.inappitem.flow.InAppItemPurchaseFlow;
import com.solsalor.sdk.billing.promotion.inappitem.screen.CustomizedPurchaseSuccessScreen;
import com.solsalor.sdk.billing.promotion.inappitem.screen.InAppItemProgressDialogScreen;
import com.solsalor.sdk.billing.promotion.inappitem.screen.PurchaseSuccessScreen;
import com.solsalor.sdk.clientupdate.ClientUpdateInitParamsProvider;
import com.solsalor.sdk.clientupdate.flow.UpdateFlow;
import com.solsalor.sdk.clientupdate.ui.DownloadStartedScreen;
import com.solsalor.sdk.clientupdate.ui.MandatoryUpdateScreen;
import com.solsalor.sdk.clientupdate.ui.OptionalUpdateScreen;
import com.solsalor.sdk.languageselect.LanguageSelectInitParamsProvider;
import com.solsalor.sdk.languageselect.flow.LanguageSelectFlow;
import com.solsalor.sdk.languageselect.ui.SelectorScreen;
import com.solsalor.sdk.languageselect.ui.LanguageSelectProgressDialogScreen;
import com.solsalor.sdk.languageselect.ui.LanguageSelectNoConnectionScreen;
import com.solsalor.sdk.obbdownloader.screen.ObbNoConnectionScreen;
import com.solsalor.sdk.obbdownloader.screen.ObbDownloaderScreen;
import com.solsalor.sdk.obbdownloader.flow.DownloaderFlow;
import com.solsalor.sdk.promotion.inappitem.InAppItemPromotionInitParamsProvider;
import com.solsalor.sdk.promotion.inappitem.flow.InAppItemPromotionFlow;
import com.solsalor.sdk.promotion.inappitem.ui.CustomizedFreeGiftDialogScreen;
import com.solsalor.sdk.promotion.inappitem.ui.FreeGiftDialogScreen;
import com.solsalor.sdk.wrapper.flow.FreemiumWrapperFlow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class DefaultClientModuleService implements ClientModuleService  {

	/**
	 * Insertion order is the order in which DefaultFlowService auto-starts modules, because
	 * ClientInitSuccessActionExecutor passes this queue to FlowService.init.
	 */
	private final Queue metaFlow = new LinkedList();
	/**
	 * These ids are not in the meta flow, so they run only when started by explicit id.
	 */
	private final Set extraModules = new HashSet();
	/**
	 * Only language-select, client-update and inappitem-promotion have a provider; every other id
	 * maps to null.
	 */
	private final Map initParamsProviders = new HashMap();
	private final Map flows = new HashMap();
	/**
	 * Maps a module id to a map of screen ids. The same screen id, such as progressDialog or
	 * noConnection, points to a different screen in each module.
	 */
	private final Map screens = new HashMap();

    public DefaultClientModuleService() {
        // Every meta-flow id below also gets a flow further down. createFlow needs this when a
        // module is built for every id.
        metaFlow.add("language-select");
        metaFlow.add("client-update");
        metaFlow.add("obb-downloader");
        metaFlow.add("inappitem-promotion");
        metaFlow.add("freemium-wrapper");
        metaFlow.add("replacement-wrapper");

        // Extra ids are included in getAllModules, so each of them is also built into a module and
        // needs a flow.
        extraModules.add("operator-billing-purchaseflow");

        extraModules.add("inappitem-promotion-purchaseflow");

        // The flow is registered first, then an empty screen map that the lines below fill.
        flows.put("operator-billing-purchaseflow", new PurchaseFlow());
        screens.put("operator-billing-purchaseflow", new HashMap());
        ((Map)screens.get("operator-billing-purchaseflow")).put("childChallenge", new ChildChallengeScreen());
        ((Map)screens.get("operator-billing-purchaseflow")).put("terms", new TermsScreen());
        ((Map)screens.get("operator-billing-purchaseflow")).put("progressDialog", new ProgressDialogScreen());
        ((Map)screens.get("operator-billing-purchaseflow")).put("childChallengeFailure", new ChildChallengeFailureScreen());
        ((Map)screens.get("operator-billing-purchaseflow")).put("purchaseConfirmation", new PurchaseConfirmationScreen());
        ((Map)screens.get("operator-billing-purchaseflow")).put("purchseDetails", new PurchaseDetailsScreen());
        ((Map)screens.get("operator-billing-purchaseflow")).put("childChallengeSuccess", new ChildChallengeSuccessScreen());
        // language-select registers a provider, a flow and three screens. The following modules
        // register different subsets of these.
        initParamsProviders.put("language-select", new LanguageSelectInitParamsProvider());
        flows.put("language-select", new LanguageSelectFlow());
        screens.put("language-select", new HashMap());
        ((Map)screens.get("language-select")).put("progressDialog", new LanguageSelectProgressDialogScreen());
        ((Map)screens.get("language-select")).put("selector", new SelectorScreen());
        ((Map)screens.get("language-select")).put("noConnection", new LanguageSelectNoConnectionScreen());
        // This id registers only a flow, so createScreen throws for it and
        // createInitParamsProvider returns null.
        flows.put("replacement-wrapper", new ReplacementWrapperFlow());
        // This id has a flow and three screens but no provider.
        flows.put("inappitem-promotion-purchaseflow", new InAppItemPurchaseFlow());
        screens.put("inappitem-promotion-purchaseflow", new HashMap());
        ((Map)screens.get("inappitem-promotion-purchaseflow")).put("customizedPurchaseSuccess", new CustomizedPurchaseSuccessScreen());
        ((Map)screens.get("inappitem-promotion-purchaseflow")).put("progressDialog", new InAppItemProgressDialogScreen());
        ((Map)screens.get("inappitem-promotion-purchaseflow")).put("purchaseSuccess", new PurchaseSuccessScreen());
        // freemium-wrapper, like replacement-wrapper, has a flow and nothing else.
        flows.put("freemium-wrapper", new FreemiumWrapperFlow());

        // obb-downloader has a flow and two screens, but no provider.
        flows.put("obb-downloader", new DownloaderFlow());
        screens.put("obb-downloader", new HashMap());
        ((Map)screens.get("obb-downloader")).put("noConnection", new ObbNoConnectionScreen());
        ((Map)screens.get("obb-downloader")).put("downloader", new ObbDownloaderScreen());
        // client-update has all three: a provider, a flow and three screens.
        initParamsProviders.put("client-update", new ClientUpdateInitParamsProvider());
        flows.put("client-update", new UpdateFlow());
        screens.put("client-update", new HashMap());
        ((Map)screens.get("client-update")).put("mandatoryUpdate", new MandatoryUpdateScreen());
        ((Map)screens.get("client-update")).put("optionalUpdate", new OptionalUpdateScreen());
        ((Map)screens.get("client-update")).put("downloadStarted", new DownloadStartedScreen());
        // inappitem-promotion has all three: a provider, a flow and two screens.
        initParamsProviders.put("inappitem-promotion", new InAppItemPromotionInitParamsProvider());
        flows.put("inappitem-promotion", new InAppItemPromotionFlow());
        screens.put("inappitem-promotion", new HashMap());
        ((Map)screens.get("inappitem-promotion")).put("freeGift", new FreeGiftDialogScreen());
        ((Map)screens.get("inappitem-promotion")).put("customizedFreeGift", new CustomizedFreeGiftDialogScreen());

    }

    @Override
    public Flow createFlow(String moduleId) {
        // An unknown id throws IllegalArgumentException instead of returning null. A known id
        // returns the single stored instance each time.
        if (!flows.containsKey(moduleId)) {
            throw new IllegalArgumentException("Flow is not defined for module with id '" + moduleId + "'!");
        }
        return (Flow) flows.get(moduleId);
    }

    @Override
    public InitParamsProvider createInitParamsProvider(String moduleId) {
        // This method does no check, so an id without a provider, such as obb-downloader, returns
        // null.
        return (InitParamsProvider) initParamsProviders.get(moduleId);
    }

    @Override
    public FlexionScreen createScreen(ScreenIdentifier screenIdentifier) {
        String module = screenIdentifier.getModule();
        // The lookup has two levels: module first, then screen id. Example: ("language-select",
        // "selector") returns the SelectorScreen. ("freemium-wrapper", any id) fails at this
        // check. ("language-select", "terms") fails at the next one.
        if (!screens.containsKey(module)) {
            throw new IllegalArgumentException("Screens are not defined for module with id '" + module + "'!");
        }
        String id = screenIdentifier.getId();
        if (!((Map)screens.get(module)).containsKey(id)) {
            throw new IllegalArgumentException("Screen with id '" + id + "' does not exist!");
        }
        return (FlexionScreen) ((Map)screens.get(module)).get(id);
    }

	@Override
	public Set getAllModules() {
    	// The result is a new set holding eight ids: six meta-flow ids plus two extras. Callers
    	// who change it leave the registry unchanged.
    	Set set = new HashSet(metaFlow);
    	set.addAll(extraModules);
        return set;
    }

    @Override
    public Queue getMetaFlow() {
        // The live queue is returned, not a copy. DefaultFlowService.init copies it before
        // polling, so startup leaves it intact.
        return metaFlow;
    }

}
