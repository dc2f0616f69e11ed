/*
 * Base for use cases where execute and executeWith both return the observable a subclass builds,
 * and execute passes null as the values.
 */
package com.galmevel.module_reportor.domain.usecase;

import io.reactivex.Observable;

public abstract class UseCase<Q, P> {
    public UseCase(){

    }
    public Observable<P> execute(){
       return executeWith(null);
    }
    public Observable<P> executeWith(Q values){
        return buildUseCaseObservable(values);
    };
    protected abstract Observable<P> buildUseCaseObservable(Q values);
    public interface RequestValues {

    }

    public interface ResponseValues {

    }
}
