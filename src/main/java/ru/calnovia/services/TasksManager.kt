package ru.calnovia.services

import com.github.shynixn.mccoroutine.bukkit.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ru.calnovia.ArcaniaShield
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Maps each task id to its running job, so a task can be cancelled by id.
 */
class TasksManager(private val plugin: ArcaniaShield) {
    // Concurrent, as completion handlers may remove entries while cancelAllTasks iterates in parallel
    private var tasks: MutableMap<UUID, Job> = ConcurrentHashMap()

    fun spawnTask(taskId: UUID, block: suspend CoroutineScope.() -> Unit): Job {
        val job = plugin.launch { block() }
        tasks[taskId] = job
        // Drops the entry once the job finishes or is cancelled, so the map holds only live jobs. A
        // cancelled job completes later, so it must not drop a newer job spawned under the same id.
        job.invokeOnCompletion {
            tasks.remove(taskId, job)
        }

        return job
    }

    fun removeTask(taskId: UUID) {
        tasks[taskId]?.cancel()
        tasks.remove(taskId)
    }

    fun cancelAllTasks() {
        // Cancels every job. Entries leave the map through their completion handlers.
        tasks.values.parallelStream().forEach { job -> job.cancel() }
    }
}
