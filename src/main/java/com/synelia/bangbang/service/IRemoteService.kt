/*
 * Contract for registering and unregistering IRemoteServiceCallback listeners with a service.
 */
package com.synelia.bangbang.service

interface IRemoteService {

    fun registerCallback(callback: IRemoteServiceCallback)

    fun unRegisterCallback(callback: IRemoteServiceCallback)
}
