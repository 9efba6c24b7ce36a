/*
 * Turns game objects into strings for analytics parameters and user properties and leaves the
 * actual sending to subclasses. The constructor registers one string mapper per known game type,
 * and mapObjectToString picks a mapper by the object's exact runtime class.
 * synchronizeUserProperties pulls a value from each registered provider and forwards it as a
 * string to setUserProperty. putParam gathers parameters that the one-argument logEvent sends and
 * then clears, so parameters belong to the next event only.
 */
package com.dralevia.sandship.runtime.analytics;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.StringBuilder;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.properties.Reward;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.events.player.chest.ChestOpenResponseEvent;
import com.dralevia.sandship.runtime.events.ui.RateDialogEvent;
import com.dralevia.sandship.runtime.events.ui.RateDialogResolvedEvent;
import com.dralevia.sandship.runtime.events.userdata.FinishNowEvent;
import com.dralevia.sandship.runtime.net.http.packets.billing.GameCurrencyPurchaseRequestResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;

public abstract class CommonAnalytics<T> implements IAnalytics<T> {

    /**
     * Keyed by exact class: lookups use getClass, so an instance of a subclass finds no mapper
     * unless its own class is registered.
     */
    private ObjectMap<Class<?>, ObjectStringMapper<?>> stringMappers;

    /**
     * Property name to provider; registering the same name again replaces the provider.
     */
    private ObjectMap<String, UserPropertyProvider> userProperties;
    /**
     * Parameters waiting for the next logEvent(String); putting the same name twice keeps the last
     * value.
     */
    private ObjectMap<String, Object> params;
    /**
     * One buffer shared by the mappers below; each resets its length to 0 before writing and
     * returns a new String, so earlier results are unaffected.
     */
    private StringBuilder stringBuilder;

    protected CommonAnalytics() {
        stringMappers = new ObjectMap<>();
        userProperties = new ObjectMap<String, UserPropertyProvider>();
        params = new ObjectMap<String, Object>();

        stringBuilder = new StringBuilder();

        // register well known custom objects

        // COMPONENT ID
        ObjectStringMapper<ComponentID> componentIDMapper = new ObjectStringMapper<ComponentID>() {
            @Override
            public String mapToString(ComponentID o) {
                return o.getIdName();
            }
        };
        registerMapper(ComponentID.class, componentIDMapper);

        // RATE DIALOG Resolved
        registerMapper(RateDialogResolvedEvent.RateDialogResolveType.class, new ObjectStringMapper<RateDialogResolvedEvent.RateDialogResolveType>() {
            @Override
            public String mapToString(RateDialogResolvedEvent.RateDialogResolveType o) {
                return o.name();
            }
        });

        // RATE DIALOG SOURCE

        registerMapper(RateDialogEvent.HookSource.class, new ObjectStringMapper<RateDialogEvent.HookSource>() {
            @Override
            public String mapToString(RateDialogEvent.HookSource o) {
                return o.name();
            }
        });

        // FinishNowSource

        registerMapper(FinishNowEvent.FinishNowSource.class, new ObjectStringMapper<FinishNowEvent.FinishNowSource>() {
            @Override
            public String mapToString(FinishNowEvent.FinishNowSource o) {
                return o.name();
            }
        });

        // ChestSource

        registerMapper(ChestOpenResponseEvent.ChestSource.class, new ObjectStringMapper<ChestOpenResponseEvent.ChestSource>() {
            @Override
            public String mapToString(ChestOpenResponseEvent.ChestSource o) {
                return o.name();
            }
        });

        // EngineComponent (mapped to idName)

        registerMapper(EngineComponent.class, new ObjectStringMapper<EngineComponent<?, ?>>() {
            @Override
            public String mapToString(EngineComponent<?, ?> o) {
                EngineComponent engineComponent = (EngineComponent) o;
                return componentIDMapper.mapToString(engineComponent.getComponentID());
            }
        });

        // TransportNetworkThroughput

        registerMapper(TransportNetworkThroughput.class, new ObjectStringMapper<TransportNetworkThroughput>() {
            @Override
            public String mapToString(TransportNetworkThroughput o) {
                // Writes one id:velocity; pair per resource, e.g. resources a and b with
                // velocities v1 and v2 give a:v1;b:v2;, and an empty list gives an empty string.
                stringBuilder.setLength(0);

                Array<ResourceVelocityProvider> resourceVelocities = o.getResourceVelocities();
                for (ResourceVelocityProvider resourceVelocity : resourceVelocities) {
                    stringBuilder.append(componentIDMapper.mapToString(resourceVelocity.getResource()));
                    stringBuilder.append(":");
                    stringBuilder.append(resourceVelocity.getVelocity());
                    stringBuilder.append(";");
                }

                return stringBuilder.toString();
            }
        });

        // OpenChestData

        registerMapper(OpenChestData.class, new ObjectStringMapper<OpenChestData>() {
            @Override
            public String mapToString(OpenChestData t) {
                OpenChestData openChestData = t;

                ObjectMap<ComponentID, Integer> openedMaterials = openChestData.getMaterials();


                stringBuilder.setLength(0);

                // Fixed fields first, then one id:count; per material in map iteration order, e.g.
                // chest c, 10 coins, 0 crystals and 3 of material m give
                // chest:c;coins:10;crystals:0;m:3;.
                stringBuilder.append("chest");
                stringBuilder.append(":");
                stringBuilder.append(componentIDMapper.mapToString(openChestData.getChestID()));
                stringBuilder.append(";");

                stringBuilder.append("coins");
                stringBuilder.append(":");
                stringBuilder.append(openChestData.getCoins());
                stringBuilder.append(";");
                stringBuilder.append("crystals");
                stringBuilder.append(":");
                stringBuilder.append(openChestData.getCrystals());
                stringBuilder.append(";");

                ObjectMap.Entries<ComponentID, Integer> it = openedMaterials.iterator();
                while (it.hasNext()) {
                    ObjectMap.Entry<ComponentID, Integer> entry = it.next();
                    stringBuilder.append(componentIDMapper.mapToString(entry.key));
                    stringBuilder.append(":");
                    stringBuilder.append(entry.value);
                    stringBuilder.append(";");
                }
                return stringBuilder.toString();
            }
        });

        // Reward

        registerMapper(Reward.class, new ObjectStringMapper<Reward>() {
            @Override
            public String mapToString(Reward t) {
                stringBuilder.setLength(0);

                stringBuilder.append("chest");
                stringBuilder.append(":");
                // The chest id is appended directly rather than through componentIDMapper, so its
                // own text form is used.
                stringBuilder.append(t.getChestID());
                stringBuilder.append(";");

                stringBuilder.append("coins");
                stringBuilder.append(":");
                stringBuilder.append(t.getCoins());
                stringBuilder.append(";");

                stringBuilder.append("crystals");
                stringBuilder.append(":");
                stringBuilder.append(t.getCrystals());
                stringBuilder.append(";");

                stringBuilder.append("xp");
                stringBuilder.append(":");
                stringBuilder.append(t.getXp());
                stringBuilder.append(";");

                // Materials, boosters and trophies follow as id:count; pairs with no section label
                // between them, in that order.
                ObjectMap.Entries<ComponentID, Integer> it = t.getMaterialsRewards().iterator();
                while (it.hasNext()) {
                    ObjectMap.Entry<ComponentID, Integer> entry = it.next();
                    stringBuilder.append(componentIDMapper.mapToString(entry.key));
                    stringBuilder.append(":");
                    stringBuilder.append(entry.value);
                    stringBuilder.append(";");
                }

                ObjectIntMap.Entries<ComponentID> it1 = t.getBoosters().iterator();
                while (it1.hasNext()) {
                    ObjectIntMap.Entry<ComponentID> entry = it1.next();
                    stringBuilder.append(componentIDMapper.mapToString(entry.key));
                    stringBuilder.append(":");
                    stringBuilder.append(entry.value);
                    stringBuilder.append(";");
                }

                ObjectIntMap.Entries<ComponentID> it2 = t.getTrophies().iterator();
                while (it2.hasNext()) {
                    ObjectIntMap.Entry<ComponentID> entry = it2.next();
                    stringBuilder.append(componentIDMapper.mapToString(entry.key));
                    stringBuilder.append(":");
                    stringBuilder.append(entry.value);
                    stringBuilder.append(";");
                }
                return stringBuilder.toString();
            }
        });

        // PayloadSource

        registerMapper(PayloadSource.class, new ObjectStringMapper<PayloadSource>() {
            @Override
            public String mapToString(PayloadSource t) {
                return t.name();
            }
        });

        // GameCurrencyPurchaseRequestResponsePacket

        registerMapper(GameCurrencyPurchaseRequestResponsePacket.class, new ObjectStringMapper<GameCurrencyPurchaseRequestResponsePacket>() {
            @Override
            public String mapToString(GameCurrencyPurchaseRequestResponsePacket t) {
                // Reported as the SKU of the purchased product.
                return t.getProductPurchased().getSku();
            }
        });

    }

    /**
     * Accepts a mapper for the class or a subtype of it; a later registration for the same class
     * replaces the earlier one.
     */
    private <U> void registerMapper(Class<U> clazz, ObjectStringMapper<? extends U> mapper) {
        stringMappers.put(clazz, mapper);
    }

    private <U> ObjectStringMapper<U> getMapper(Class<U> clazz) {
        // Unchecked cast; returns null when the class has no mapper.
        return (ObjectStringMapper<U>) stringMappers.get(clazz);
    }

    protected boolean hasMapper(Class<?> clazz) {
        return stringMappers.containsKey(clazz);
    }

    /**
     * Precondition: the object is non-null and hasMapper(o.getClass()) is true; otherwise the null
     * mapper makes the call throw NullPointerException, which is why synchronizeUserProperties
     * checks first.
     */
    protected <U> String mapObjectToString(U o) {
        ObjectStringMapper<U> stringObjectStringMapper = getMapper((Class<U>) o.getClass());
        return stringObjectStringMapper.mapToString(o);
    }

    @Override
    public void registerSynchronizedUserProperty(String propertyName, UserPropertyProvider provider) {
        userProperties.put(propertyName, provider);
    }

    @Override
    public void synchronizeUserProperties() {
        for (ObjectMap.Entry<String, UserPropertyProvider> entry : userProperties) {
            // Asked again on every synchronization, so each call sends the provider's latest
            // value.
            Object obj = entry.value.provideLatestObject();

            if (obj == null) {
                // no object, so the property is left as it is
                continue;
            }

            // Boxed numbers and booleans go through toString, e.g. Float 1.5f becomes 1.5 and
            // Boolean true becomes true; other boxed types such as Short fall through to the
            // mapper lookup below.
            if (obj instanceof Integer) {
                setUserProperty(entry.key, ((Integer) obj).toString());
                continue;
            }

            if (obj instanceof Boolean) {
                setUserProperty(entry.key, ((Boolean) obj).toString());
                continue;
            }

            if (obj instanceof Float) {
                setUserProperty(entry.key, ((Float) obj).toString());
                continue;
            }

            if (obj instanceof Long) {
                setUserProperty(entry.key, ((Long) obj).toString());
                continue;
            }

            if (obj instanceof Double) {
                setUserProperty(entry.key, ((Double) obj).toString());
                continue;
            }

            if (obj instanceof String) {
                setUserProperty(entry.key, (String) obj);
                continue;
            }

            // objects not directly mappable, try custom way
            if (hasMapper(obj.getClass())) {
                setUserProperty(entry.key, mapObjectToString(obj));
            }

        }
    }

    @Override
    public IAnalytics putParam(String paramName, Object paramValue) {
        params.put(paramName, paramValue);
        return this;
    }

    @Override
    public void logEvent(String eventName) {
        // Hands over the live params map, not a copy; because it is cleared right after, an
        // implementation of the two-argument logEvent that keeps the map for later finds it empty.
        logEvent(eventName, this.params);

        // clear after event is logged, so we can start putting adding event params again
        this.params.clear();
    }

    /**
     * Converts one instance of a registered type into its analytics string.
     */
    private interface ObjectStringMapper<U> {

        String mapToString(U o);

    }
}
