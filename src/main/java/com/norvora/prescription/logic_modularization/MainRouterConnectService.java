/*
 * Local router connection service; all behaviour comes unchanged from LocalRouterConnectService.
 */
package com.norvora.prescription.logic_modularization;

import com.spinytech.macore.router.LocalRouterConnectService;

public class MainRouterConnectService extends LocalRouterConnectService {
}
