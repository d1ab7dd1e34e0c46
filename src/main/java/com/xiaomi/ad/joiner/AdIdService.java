/*
 * Declares an ad ID service and builds it from a ClassLoader. The factory asks JoinerFactory for
 * an object bound to this interface. AdIdServiceImpl then forwards getAdId and destroy to that
 * object by reflection on the object's own class.
 */
package com.xiaomi.ad.joiner;

import com.miui.zeus.pm.joiner.IJoinerInterface;
import com.miui.zeus.pm.joiner.JoinerFactory;

import java.lang.reflect.Method;

public interface AdIdService extends IJoinerInterface {

    String getAdId() throws Exception;
    
    void destroy() throws Exception;

    final class AdIdServiceFactory {

        /**
         * Exceptions from JoinerFactory reach the caller unchanged.
         */
        public static AdIdService create(ClassLoader loader) throws Exception {
            return new AdIdServiceImpl(newJoinerObject(loader));
        }

        private static Object newJoinerObject(ClassLoader loader) throws Exception {
            return JoinerFactory.newJoinerObject(loader, AdIdService.class);
        }

        private static Object newProxyObject(ClassLoader loader, Class<? extends IJoinerInterface> proxyInterfaceClass, IJoinerInterface proxy) throws Exception {
            return JoinerFactory.newJoinerProxyObject(loader, proxyInterfaceClass, proxy);
        }

        public static class AdIdServiceImpl implements AdIdService {
            private Class targetClass;
            private Object target;
            private ClassLoader classLoader;
        
            @Override
            public String getAdId() throws Exception {
                Class cls = this.targetClass;
                // getDeclaredMethod finds only methods declared on the target's exact class, not
                // inherited ones. A non-public method would make invoke throw
                // IllegalAccessException.
                Method method = cls.getDeclaredMethod("getAdId", new Class[]{});
                return (String)method.invoke(this.target, new Object[]{});
            }
        
            @Override
            public void destroy() throws Exception {
                Class cls = this.targetClass;
                Method method = cls.getDeclaredMethod("destroy", new Class[]{});
                method.invoke(this.target, new Object[]{});
            }
        
            /**
             * Private, so only the factory can create instances. A null target throws
             * NullPointerException at getClass.
             */
            private AdIdServiceImpl(Object target) {
                this.target = target;
                this.targetClass = target.getClass();
                this.classLoader = targetClass.getClassLoader();
            }
        }
    }
}
