/*
 * Router action registered by annotation for the "main" provider; as written, it reports a null
 * name, returns a null result from invoke and runs synchronously.
 */
package com.norvora.prescription.logic_modularization;

import android.content.Context;

import com.linked.annotion.Action;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

@Action(providerName = "main", processName = "com.spinytech.macore")
public class MainAction implements MaAction {
	@Override
	public String getName() {
		return null;
	}

	@Override
	public MaActionResult invoke(Context context, RouterRequest routerRequest) {
		return null;
	}

	@Override
	public boolean isAsync(Context context, RouterRequest routerRequest) {
		return false;
	}
}
