/*
 * Loads and accepts a QR sign-in through the QR repository.
 */
package ru.evtatia.sdk.auth.qrAuth.info.impl

import ru.evtatia.sdk.auth.api.model.asFailure
import ru.evtatia.sdk.auth.api.qrAuth.QrAuthRepository
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo

/**
 * Maps QR repository results to QR info actions; each failure becomes Fail through asFailure.
 */
class QrAuthInfoInteractorImpl(private val qrAuthRepository: QrAuthRepository) : QrAuthInfoInteractor {

    /**
     * InfoLoaded repeats processId so the reducer's Content can later accept that same process.
     */
    override suspend fun loadInfo(processId: String): QrAuthInfo.Action =
        qrAuthRepository.info(processId).fold(
            onSuccess = { QrAuthInfo.Action.InfoLoaded(processId, it) },
            onFailure = { QrAuthInfo.Action.Fail(it.asFailure()) }
        )

    /**
     * The accept result's value is dropped; only success or failure matters.
     */
    override suspend fun accept(processId: String): QrAuthInfo.Action =
        qrAuthRepository.accept(processId).fold(
            onSuccess = { QrAuthInfo.Action.Accepted },
            onFailure = { QrAuthInfo.Action.Fail(it.asFailure()) }
        )
}
