/*
 * Carries the swimlane of a received message: around each @KafkaListener method, the swimlane
 * header of the record it is handed is the current swimlane of the thread, which the messages it
 * sends carry on.
 */
package org.zodic.kafka.aop;

import java.nio.charset.StandardCharsets;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.header.Header;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.zodic.kafka.KafkaConfigInfo;

@Aspect
public class SwimlaneListenerInterceptor {

    private static final ThreadLocal<String> SWIMLANE = new ThreadLocal<>();

    private KafkaConfigInfo kafkaConfigInfo;

    public SwimlaneListenerInterceptor setKafkaConfigInfo(KafkaConfigInfo kafkaConfigInfo) {
        this.kafkaConfigInfo = kafkaConfigInfo;
        return this;
    }

    public static String currentSwimlane() {
        return SWIMLANE.get();
    }

    @Pointcut("@annotation(org.springframework.kafka.annotation.KafkaListener)")
    public void kafkaListener() {
    }

    @Around("kafkaListener()")
    public Object carrySwimlane(ProceedingJoinPoint joinPoint) throws Throwable {
        String previous = SWIMLANE.get();
        for (Object argument : joinPoint.getArgs()) {
            if (argument instanceof ConsumerRecord) {
                Header header = ((ConsumerRecord<?, ?>) argument).headers().lastHeader(kafkaConfigInfo.getSwimlaneHeader());
                SWIMLANE.set(header == null ? null : new String(header.value(), StandardCharsets.UTF_8));
            }
        }
        try {
            return joinPoint.proceed();
        } finally {
            SWIMLANE.set(previous);
        }
    }
}
