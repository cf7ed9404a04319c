/*
 * Registers the person-center pieces for one game key when the module is created. It registers a
 * tab view creator, a tab container factory, a presenter factory and a role-tab fragment factory,
 * all under key 1003. Each lambda delays construction until a registry calls it, and then passes
 * its arguments to a private companion function that builds the concrete object. All four
 * registrations share the key, so changing it in one place but not the others would split the
 * lookups between the registries.
 */
package com.tencent.gamehelper.speed

import android.app.Application
import android.content.Context
import com.tencent.bible.aml.Module
import com.tencent.gamehelper.personcenter.BaseTabHomeView
import com.tencent.gamehelper.personcenter.TabViewFactory
import com.tencent.gamehelper.personcenter.roleinfo.speed.SpeedPersonTabView
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment
import com.tencent.gamehelper.ui.personhomepage.newperson.FragmentRegistry
import com.tencent.gamehelper.ui.personhomepage.presenter.BaseGamePresenter
import com.tencent.gamehelper.ui.personhomepage.presenter.SpeedHomePresenter
import com.tencent.gamehelper.ui.personhomepage.view.HomePageItemFactory
import android.app.Activity

/**
 * 飞车个人中心 Module
 */
class SpeedPersonCenterModule : Module() {
    override fun onCreate(application: Application) {
        // The base module setup runs before any registration is made.
        super.onCreate(application)
        //注册 Tab 视图创建器
        TabViewFactory.registerCreator(1003) { context, fragment ->
            createPersonTabView(context, fragment)
        }

        // 注册 Tab 容器工厂
        HomePageItemFactory.register(1003) { context, activity, border ->
            createTabContainer(context, activity, border)
        }
        // 注册 Presenter
        BaseGamePresenter.registerFactory(1003) { context, gameId, platType, fragment ->
            createPresenter(context, gameId, platType, fragment)
        }

        // Unlike the three lambdas above, a single RoleTabFactory instance is registered here and
        // reused for every role tab request.
        FragmentRegistry.register(1003,RoleTabFactory())
    }

    companion object {
        // 创建个人界面 Tab 容器
        private fun createPersonTabView(context: Context, fragment: HomePageBaseFragment): BaseTabHomeView {
            return SpeedPersonTabView(context, fragment)
        }

        // 创建 Tab 容器
        private fun createTabContainer(context: Context, activity: Activity?, border: Int): HomePageItemFactory {
            return TabViewFactory(context, activity, border)
        }

        // 创建 Presenter
        private fun createPresenter(context: Context, gameId: Int, platType: Int, fragment: HomePageBaseFragment): BaseGamePresenter {
            return SpeedHomePresenter(context, fragment)
        }
    }
}
