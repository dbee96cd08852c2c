/*
 * Takes a NidWebBrowserRepositoryImpl at construction and declares no members of its own.
 */
package com.navercorp.nid.browser.domain.usecase

import com.navercorp.nid.browser.data.repository.NidWebBrowserRepositoryImpl

internal class GetLoginResultUseCase(repository: NidWebBrowserRepositoryImpl) {

}
