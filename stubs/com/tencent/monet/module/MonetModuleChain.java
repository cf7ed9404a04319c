// Stand-in for the Monet video post-processing SDK: MonetModuleChain (an ordered chain of single-input effects).
package com.tencent.monet.module;

import com.tencent.monet.api.module.IMonetSingleInputModule;

import java.util.ArrayList;
import java.util.List;

public class MonetModuleChain implements IMonetSingleInputModule {
    private final List<IMonetSingleInputModule> modules = new ArrayList<>();

    @Override
    public String getModuleName() {
        return "MonetModuleChain";
    }

    public synchronized void addSingleModule(IMonetSingleInputModule module) {
        if (module != null && !modules.contains(module)) {
            modules.add(module);
        }
    }

    public synchronized void removeSingleModule(IMonetSingleInputModule module) {
        modules.remove(module);
    }

    public synchronized List<IMonetSingleInputModule> getModules() {
        return new ArrayList<>(modules);
    }
}
